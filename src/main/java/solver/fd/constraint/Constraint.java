/*
 * Base of every finite-domain constraint here. It holds the variables, the parameters and an id
 * from a static counter, and it drives propagation. makeConsistent runs adjust on this constraint.
 * It then queues every constraint registered on a variable that changed, and runs the queued
 * constraints one by one until the queue is empty. After each adjust, a subclass decides through
 * appendVariablesDelayedConstraints whether it stays registered on its variables. Static flags
 * turn on a step-by-step trace.
 */
package solver.fd.constraint;

import solver.fd.variable.FDVariable;
import solver.general.exception.Failed;

abstract public class Constraint {
   /**
    * Text of the latest trace snapshot. When makeLastCalledConstraint is set, it is also written
    * before each adjust, so after an adjust that throws it still shows that constraint's
    * variables.
    */
   public static String lastCalledConstraint = null;
   public static boolean makeLastCalledConstraint = false;
   public static boolean allVerbose = false;

   /**
    * Ids are handed out as 0, 1, 2 and so on, in creation order across all subclasses.
    */
   private static int idCount = 0;

   private long id = idCount++;
   private String name;
   private FDVariable[] variables;
   private Object[] parameters;
   private boolean verbose;

   public Constraint(String _name, FDVariable[] _variables, Object[] _parameters) {
      name = _name;
      variables = _variables;
      parameters = _parameters;
      verbose = false;
   }

   public Constraint(String name, FDVariable[] variables) {
      this(name, variables, null);
   }

   /**
    * Returns a new array holding the first array's elements followed by the second's. Subclasses
    * use it to put a result variable after their inputs.
    */
   protected static FDVariable[] appendVariables(FDVariable[] variables1, FDVariable[] variables2) {
      FDVariable[] newVariables = new FDVariable[variables1.length + variables2.length];

      System.arraycopy(variables1, 0, newVariables, 0, variables1.length);
      System.arraycopy(variables2, 0, newVariables, variables1.length, variables2.length);

      return newVariables;
   }

   protected static FDVariable[] appendVariable(FDVariable[] variables, FDVariable variable) {
      return appendVariables(variables, new FDVariable[] {variable});
   }

   public long getId() {
      return id;
   }

   public String getName() {
      return name;
   }

   public FDVariable[] getVariables() {
      return variables;
   }

   public void setVerbose(boolean _verbose) {
      verbose = _verbose;
   }

   /**
    * Takes the oldest queued constraint, because ConstraintsContainer keeps insertion order. It is
    * removed so it runs once per wake-up. The caller checks first that the queue is not empty.
    */
   private Constraint nextConstraint(ConstraintsContainer awakedConstraints) {
      Constraint constraint = awakedConstraints.iterator().next();

      awakedConstraints.remove(constraint);

      return constraint;
   }

   private void verbose(Constraint constraint, FDVariable[] variables, int loopCount, boolean before) {
      // Because && binds tighter, this reads (before && makeLastCalledConstraint) || allVerbose ||
      // constraint.verbose.
      if (before && makeLastCalledConstraint || allVerbose || constraint.verbose) {
         String indent;
         StringBuffer sb = new StringBuffer();

         StringBuffer sbIndent = new StringBuffer();
         if (allVerbose || constraint.verbose)
            for (int b = 0; b < loopCount; b++) sbIndent.append("  ");
         indent = sbIndent.toString();

         sb.append(indent + (before ? '-' : '+') + constraint + "\n");
         for (int v = 0; v < variables.length; v++) sb.append(indent + " " + variables[v] + "\n");

         lastCalledConstraint = sb.toString();
      }

      // Prints whatever lastCalledConstraint currently holds.
      if (allVerbose || constraint.verbose) System.out.println(lastCalledConstraint);
   }

   public void makeConsistent(ConstraintsContainer awakedConstraints) throws Failed {
      Constraint constraint;
      FDVariable[] variables;

      int loopCount = 0;
      constraint = this;

      while (true) {
         variables = constraint.getVariables();
         // Change flags are cleared first so that isChanged afterwards reflects only this adjust
         // call.
         for (int v = 0; v < variables.length; v++) variables[v].clearChange();

         verbose(constraint, variables, loopCount, true);

         constraint.adjust();

         verbose(constraint, variables, loopCount, false);

         for (int v = 0; v < variables.length; v++) {
            FDVariable variable;

            variable = variables[v];
            // The constraint unregisters itself from each variable, so its own changes do not wake
            // it again. appendVariablesDelayedConstraints re-registers it if its subclass rule
            // says so.
            variable.removeDelayedConstraint(constraint);
            // Constraints waiting on a changed variable are queued, and the set drops duplicates.
            if (variable.isChanged())
               awakedConstraints.addAll(variable.deliverDelayedConstraints());
         }

         constraint.appendVariablesDelayedConstraints();

         // Propagation stops when the queue is empty. A Failed thrown by any adjust leaves the
         // loop at once.
         if (awakedConstraints.size() == 0) return;
         constraint = nextConstraint(awakedConstraints);

         loopCount++;
      }
   }

   /**
    * Starts propagation with a new, empty queue.
    */
   public void makeConsistent() throws Failed {
      makeConsistent(new ConstraintsContainer());
   }

   public void appendVariablesDelayedConstraints(boolean shouldAppend, FDVariable[] variables) {
      if (!shouldAppend) return;

      for (int v = 0; v < variables.length; v++)
         variables[v].addDelayedConstraint(this);
   }

   public void appendVariablesDelayedConstraints(boolean shouldAppend) {
      appendVariablesDelayedConstraints(shouldAppend, variables);
   }

   /**
    * Default rule: stay registered on all variables while any of them is not ground.
    */
   public void appendVariablesDelayedConstraints() {
      for (int idx = 0; idx < variables.length; idx++)
         if (!variables[idx].isGround()) {
            appendVariablesDelayedConstraints(true);

            return;
         }
   }

   /**
    * Narrows domains for this constraint. Overrides report an emptied domain as Failed or as its
    * subclass EmptyDomainException.
    */
   abstract public void adjust() throws Failed;

   public String toString() {
      StringBuffer sb = new StringBuffer();

      if (name != null)
         sb.append(name);
      else
         sb.append("constraint_" + id);
      sb.append("(");
      for (int v = 0; v < variables.length; v++) {
         String variableName = variables[v].getName();

         // An unnamed variable prints its value if it is constant, otherwise '_' followed by its
         // id. Strings are quoted, arrays are bracketed, and any other parameter prints its class
         // name in double quotes.
         sb.append(variableName != null ? variableName : variables[v].isConstant() ? variables[v].toString() : "_" + variables[v].getId());
         if (v + 1 < variables.length) sb.append(",");
      }

      if (parameters != null) {
         sb.append(";");

         for (int p = 0; p < parameters.length; p++) {
            if (parameters[p] instanceof Integer) sb.append(parameters[p]);
            else if (parameters[p] instanceof String) sb.append("'" + parameters[p] + "'");
            else if (parameters[p] instanceof Object[]) {
               Object[] parameterArray = (Object[])parameters[p];
               int pa;

               sb.append("[");
               for (pa = 0; pa < parameterArray.length; pa++) {
                  if (parameterArray[pa] instanceof Integer) sb.append(parameterArray[pa]);
                  else if (parameterArray[pa] instanceof String) sb.append("'" + parameterArray[pa] + "'");
                  else sb.append("\"" + parameterArray[pa].getClass().getName() + "\"");
                  if (pa + 1 < parameterArray.length) sb.append(",");
               }
               sb.append("]");
            }
            else if (parameters[p] instanceof int[]) {
               int[] parameterArray = (int[])parameters[p];
               int pa;

               sb.append("[");
               for (pa = 0; pa < parameterArray.length; pa++) {
                  sb.append(parameterArray[pa]);
                  if (pa + 1 < parameterArray.length) sb.append(",");
               }
               sb.append("]");
            }
            else sb.append("\"" + parameters[p].getClass().getName() + "\"");
            if (p + 1 < parameters.length) sb.append(",");
         }
      }

      sb.append(")");

      return sb.toString();
   }
}
