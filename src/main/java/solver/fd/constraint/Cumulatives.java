/*
 * Sets up cumulative scheduling over tasks and resources. Each task supplies machine, origin,
 * duration, height and end variables. Construction forces origins to be nonnegative, ties each end
 * to origin plus duration, and limits each machine to the resource ids. One Sweep per resource is
 * built with an at-least or at-most relation, and adjust runs the sweeps in resource order.
 */
package solver.fd.constraint;

import java.util.Vector;

import solver.fd.constraint.cumulative.AtLeastRelation;
import solver.fd.constraint.cumulative.AtMostRelation;
import solver.fd.constraint.cumulative.Resource;
import solver.fd.constraint.cumulative.Sweep;
import solver.fd.constraint.cumulative.Task;
import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

public class Cumulatives extends Constraint {
   private Vector<Sweep> sweeps = new Vector<>();

   public Cumulatives(Vector<Task> tasks, Vector<Resource> resources, boolean isAtLeastRelation) throws Failed {
      // The Vector and Boolean parameters print only as their class names in toString.
      super("Cumulatives", getVariables(tasks), new Object[] {resources, isAtLeastRelation});

      Integer[] resourcesIds = new Integer[resources.size()];

      for (int r = 0; r < resources.size(); r++) {
         Resource resource;

         resource = resources.elementAt(r);
         sweeps.addElement(new Sweep(resource, tasks, isAtLeastRelation ? new AtLeastRelation() : new AtMostRelation()));
         resourcesIds[r] = resource.getId();
      }

      // One domain holding every resource id; equalize narrows each task's machine to ids in it.
      FDVariable resourcesIdsFDV = new FDVariable(resourcesIds);
      for (Task task : tasks)
         task.getMachine().equalize(resourcesIdsFDV);
   }

   private static FDVariable[] getVariables(Vector<Task> tasks) throws Failed {
      // Five slots per task in a fixed order, so task t occupies 5t to 5t+4.
      FDVariable[] variables = new FDVariable[tasks.size() * 5];

      for (int t = 0; t < tasks.size(); t++) {
         Task task = tasks.elementAt(t);

         variables[t * 5    ] = task.getMachine();
         variables[t * 5 + 1] = task.getOrigin();
         variables[t * 5 + 2] = task.getDuration();
         variables[t * 5 + 3] = task.getHeight();
         variables[t * 5 + 4] = task.getEnd();

         (new GreaterOrEqual(task.getOrigin(), 0)).makeConsistent();
         (new Sum(new FDVariable[] {task.getOrigin(), task.getDuration()}, task.getEnd())).makeConsistent();
      }

      return variables;
   }

   public void adjust() throws Failed {
      for (Sweep sweep : sweeps)
         sweep.execute();
   }
}
