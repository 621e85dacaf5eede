package utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Panel for the components placement from the top to the down (vertical flow layout).
 * 
 */
@SuppressWarnings("serial")
public class VerticalFlowPanel extends JPanel
{
  /**
   * Components go into an inner GridBagLayout panel pinned to NORTH of a BorderLayout, so they
   * stack at the top instead of spreading over the full height.
   */
  private GridBagLayout gridBagLayout;
  private JPanel gridBagLayoutPanel;

  public VerticalFlowPanel()
  {
    setLayout(new BorderLayout());
    gridBagLayout = new GridBagLayout();
    gridBagLayoutPanel = new JPanel(gridBagLayout);
    // super.add is required: the overridden add would try to add the inner panel to itself.
    super.add(gridBagLayoutPanel, BorderLayout.NORTH);
  }

  /**
   * Adds components.
   *
   * @param component component to be added
   * @return the component
   */
  public Component add(Component component)
  {
    add(component, null);
    return component;
  }

  /**
   * Adds components.
   *
   * @param component component to be added
   * @param constraints constraints
   */
  public void add(Component component, Object constraints)
  {
    // The constraints must be GridBagConstraints or null for GridBagLayout, and
    // setVerticalConstraints replaces them right after.
    gridBagLayoutPanel.add(component, constraints);
    setVerticalConstraints(gridBagLayout, component);
  }

  /**
   * Adds components.
   *
   * @param component component to be added
   * @param constraints constraints
   * @param idx index
   */
  public void add(Component component, Object constraints, int idx)
  {
    gridBagLayoutPanel.add(component, constraints, idx);
    setVerticalConstraints(gridBagLayout, component);
  }

  /**
   * Removes the component at the index idx.
   * 
   * @param idx component index
   */
  public void remove(int idx)
  {
    gridBagLayoutPanel.remove(idx);
  }

  /**
   * Removes the given component.
   * 
   * @param component component
   */
  public void remove(Component component)
  {
    gridBagLayoutPanel.remove(component);
  }

  /**
   * Removes all components from the panel.
   */
  public void removeAll()
  {
    // Only the inner panel's children are removed; the inner panel itself stays.
    gridBagLayoutPanel.removeAll();
  }

  /**
   * Returns the component item at the index <code>idx</code>
   *
   * @param idx index
   * @return component
   */
  public Component getComponentItem(int idx)
  {
    return gridBagLayoutPanel.getComponent(idx);
  }

  /**
   * Returns the number of components in the panel.
   *
   * @return the number of components
   */    
  public int getNumberOfComponents()
  {
    return gridBagLayoutPanel.getComponentCount();
  }

  /**
   * Sets the vertical constraints for the <code>component</code>.
   *
   * @param gridBagLayout grid bag layout with component
   * @param component component with grid bag layout
   */
  private void setVerticalConstraints(GridBagLayout gridBagLayout, Component component)
  {
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // REMAINDER ends the row, so each component gets its own row; HORIZONTAL fill with weightx 1
    // stretches it across the panel width.
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagLayout.setConstraints(component, gridBagConstraints);
  }
}
