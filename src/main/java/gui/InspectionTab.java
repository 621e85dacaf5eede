/*
 * Lets the user check a set of GMO test results for consistency. The species chosen on the left
 * decide which screening assays and GMO names are shown; the user marks each assay as positive
 * (selected) or negative (active and unselected), and each needed event-specific test as positive
 * or negative. Each assay and GMO box keeps its state only in its selection and foreground color,
 * and each rebuild of a column copies both from the previous boxes by name. A species change
 * rebuilds the assays and then the GMOs, and an assay change recolors the GMOs, because a GMO's
 * color depends on assay state. The consistency button runs three checks over these boxes and
 * writes their findings to the text area, while acceptSolution copies a search result into the
 * same boxes.
 */
package gui;

import data.Assay;
import data.Data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import utilities.General;
import utilities.VerticalFlowPanel;

public class InspectionTab extends JPanel {
  // Colori dei JCheckBox (per vari usi).
    private final Color activeScreeningAssayColor = Color.black;
    /**
     * Black and gray mark a screening assay as active or passive, and nothing else records this;
     * isScreeningAssayActive compares against black, so any other foreground counts as passive.
     */
    private final Color passiveScreeningAssayColor = Color.gray;
    /**
     * Green marks a GMO already excluded by an active, unselected assay that contains it; red
     * marks one whose event-specific test is still needed, and only the selection of red boxes
     * matters to the event-specific and stacked checks.
     */
    private final Color notNeededEventSpecificTestColor = Color.green. darker();
    private final Color neededEventSpecificTestColor = Color.red;

    /**
     * Must be set through setData before createSpeciesPanel, since the species, assay and GMO
     * lookups all go through it.
     */
    private Data data;

    private JPanel settingsPanel;
    private JPanel speciesPanel;
    private JPanel screeningAssaysPanel;
    private JPanel speciesGMONamesPanel;
    private JTextArea checkMessages;

    /**
     * GMO names of the currently selected species; getFilteredGMOs uses it to filter each assay's
     * GMO set, and the GMO boxes are built from it.
     */
    private Vector<String> speciesGMONames;

    /**
     * The assay and GMO arrays stay null until first built and are reset to null on each new
     * species panel; the checks and acceptSolution test for null before reading them.
     */
    private JCheckBox[] speciesCheckBox;
    private JCheckBox[] screeningAssaysCheckBox;
    private JCheckBox[] speciesGMONamesCheckBox;
    private JLabel statusLine;
  
  public InspectionTab() {
    setLayout(new BorderLayout());
    setBackground(GMOMain.basicColor);

    settingsPanel = new JPanel(new BorderLayout());
    add(settingsPanel, BorderLayout.BEFORE_LINE_BEGINS);

    speciesPanel = new JPanel(new BorderLayout());
    speciesPanel.setBackground(GMOMain.basicColor);
    settingsPanel.add(Utilities.createScrollPane(speciesPanel, "Select species"), BorderLayout.BEFORE_LINE_BEGINS);

    screeningAssaysPanel = new JPanel(new GridLayout());
    screeningAssaysPanel.setBackground(GMOMain.basicColor);
    settingsPanel.add(Utilities.createScrollPane(screeningAssaysPanel, "Screening assays"), BorderLayout.CENTER);

    speciesGMONamesPanel = new JPanel(new GridLayout());
    speciesGMONamesPanel.setBackground(GMOMain.basicColor);
    settingsPanel.add(Utilities.createScrollPane(speciesGMONamesPanel, "GMOs"), BorderLayout.AFTER_LINE_ENDS);

    statusLine = new JLabel();
    add(statusLine, BorderLayout.PAGE_END);

    JPanel checkPanel = new JPanel(new BorderLayout());
    add(checkPanel, BorderLayout.CENTER);
    checkPanel.setBorder(BorderFactory.createEtchedBorder());
    checkMessages = new JTextArea();
    checkPanel.add(new JScrollPane(checkMessages), BorderLayout.CENTER);

    JPanel commandsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    commandsPanel.setBackground(GMOMain.basicColor);
    checkPanel.add(commandsPanel, BorderLayout.PAGE_END);

    JButton checkButton = new JButton("Check consistency");
    commandsPanel.add(checkButton);
    // The three results go into separate variables, so every check runs and writes its messages
    // even when an earlier one has already found something.
    checkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clearMessages();
        boolean isMessageProduced1 = checkScreeningAssaysContradiction();
        boolean isMessageProduced2 = checkEventSpecificAndScreeningAssaysContradiction();
        boolean isMessageProduced3 = checkStackedGMOs();
        if (!isMessageProduced1 && !isMessageProduced2 && !isMessageProduced3)
          checkMessages.append("No inconsistency found!\n");
      }
    });

    speciesGMONames = new Vector<String>();
    
    clearStatusLine();
  }
  
  public void setData(Data data) {
    this.data = data;
  }
  
  private void clearMessages() {
    checkMessages.selectAll();
    // Replaced rather than cut, so the system clipboard keeps what the user copied.
    checkMessages.replaceSelection("");
  }
  /**
   * A single space rather than empty text keeps the label's height, so the layout does not shift
   * when a message appears.
   */
  private void clearStatusLine() {
    statusLine.setText(" ");
  }
  private void setStatusLine(String message) {
    statusLine.setText(message);
  }

  // Returns the selection state of the checkbox with the given name in a previous set of checkboxes.
  private boolean findValue(JCheckBox[] previousCheckBox, String name) {
    // Lookup is by box text and the first match wins; with no previous array or no match, the box
    // starts unselected.
    if (previousCheckBox == null)
      return false;
    for (int i = 0; i < previousCheckBox.length; i++)
      if (previousCheckBox[i].getText().equals(name))
        return previousCheckBox[i].isSelected();
    return false;
  }
  
  // Returns the activity color of the checkbox with the given name in a previous set of checkboxes.
  private Color findActivity(JCheckBox[] previousCheckBox, String name) {
    // Same lookup as findValue but for the color; a name not seen before starts passive (gray), so
    // a newly shown assay takes no part in the checks until it is made active.
    if (previousCheckBox == null)
      return passiveScreeningAssayColor;
    for (int i = 0; i < previousCheckBox.length; i++)
      if (previousCheckBox[i].getText().equals(name))
        return previousCheckBox[i].getForeground();
    return passiveScreeningAssayColor;
  }
  
  // This routine filters GMOs using species GMO names.
  private HashSet<String> getFilteredGMOs(String name) {
    // The assay's set is cloned first, so retainAll here and the removals in the checks leave the
    // stored assay data unchanged. Example: assay GMOs {G1, G2, G3} with species GMOs {G1, G3}
    // gives {G1, G3}.
    HashSet<String> gmos = (HashSet<String>)data.getAssays().get(name).getGmos().clone();
    gmos.retainAll(speciesGMONames);
    return gmos;
  }

  /**
   * Check if a selected active screening assay is contradicted by the other active, unselected
   * screening assays.
   * @return true if a message has been written
   */
  private boolean checkScreeningAssaysContradiction() {
    if (screeningAssaysCheckBox == null)
      return false;

    boolean isMessageProduced = false;
    
    // Only boxes that are both selected and active count as positive results that need explaining.
    for (int i = 0; i < screeningAssaysCheckBox.length; i++) {
      if (!screeningAssaysCheckBox[i].isSelected() || !isScreeningAssayActive(screeningAssaysCheckBox[i]))
        continue;

      HashSet<String> atLeastOnePositiveGMO = getFilteredGMOs(screeningAssaysCheckBox[i].getText());
      
      // Every other active, unselected assay is a negative result, so its GMOs cannot be present.
      // Example: A selected with {G1, G2}, B active unselected with {G1}, C active unselected with
      // {G2}: A's set drops to empty and A is reported; if C were passive, G2 would remain and
      // nothing would be reported.
      for (int j = 0; j < screeningAssaysCheckBox.length; j++)
        if (i != j) {
          HashSet<String> gmos = getFilteredGMOs(screeningAssaysCheckBox[j].getText());
          // Per rendere la checkbox negativa, basta che l'utente la deselezioni (ma solo se è del tipo active).
          // Le checkbox passive le ignoro.
          if (!screeningAssaysCheckBox[j].isSelected() && isScreeningAssayActive(screeningAssaysCheckBox[j]))
            atLeastOnePositiveGMO.removeAll(gmos);
        }
      
      // No GMO is left that could explain this positive assay.
      if (atLeastOnePositiveGMO.isEmpty()) {
        isMessageProduced = true;
        checkMessages.append(screeningAssaysCheckBox[i].getText()+" suggests a positive GM but the other screening assays contradicts this!\n");
      }
    }
    
    return isMessageProduced;
  }
  
  /**
   * Works like the check above, but the negatives come from the GMO boxes: a red box left
   * unselected is a negative event-specific test, and a green box is removed in any case because
   * an active negative assay already rules it out. Returns true if a message has been written.
   */
  private boolean checkEventSpecificAndScreeningAssaysContradiction() {
    if (screeningAssaysCheckBox == null)
      return false;

    boolean isMessageProduced = false;
    
    for (int i = 0; i < screeningAssaysCheckBox.length; i++) {
      if (!screeningAssaysCheckBox[i].isSelected() || !isScreeningAssayActive(screeningAssaysCheckBox[i]))
        continue;
    
      HashSet<String> atLeastOnePositiveGMO = getFilteredGMOs(screeningAssaysCheckBox[i].getText());
      
      // With no GMO boxes built, the check ends here, before any message has been written.
      if (speciesGMONamesCheckBox == null)
        return false;
      for (int n = 0; n < speciesGMONamesCheckBox.length; n++)
        if (isNeededEventSpecificTest(speciesGMONamesCheckBox[n])) {
          if (!speciesGMONamesCheckBox[n].isSelected())
            atLeastOnePositiveGMO.remove(speciesGMONamesCheckBox[n].getText());
        }
        else
          atLeastOnePositiveGMO.remove(speciesGMONamesCheckBox[n].getText());
      
      // Example: A selected with {G1, G2}, G1 red and unselected, G2 green: both are removed and A
      // is reported; selecting G1 keeps it in the set and no message is written.
      if (atLeastOnePositiveGMO.isEmpty()) {
        isMessageProduced = true;
        checkMessages.append(screeningAssaysCheckBox[i].getText()+" suggests a positive GM but the events specific tests contradicts this!\n");
      }
    }
    
    return isMessageProduced;
  }
  
  /**
   * Reports each species for which more than one red GMO box is selected, since two positive
   * event-specific tests in one species may point to a stacked GM. It walks every species in the
   * data, not only the selected ones, and matches boxes by name against that species' GMO names.
   */
  private boolean checkStackedGMOs() {
    boolean isMessageProduced = false;
    
    if (speciesGMONamesCheckBox == null)
      return false;
    
    // Loop tutte le specie.
    for (int s = 0; s < data.getSpecies().size(); s++) {
      String name = data.getSpecies().elementAt(s);
      Vector<String> specieGMONames = data.getGMONames(name);
      Vector<String> speciePositiveGMONames = new Vector<String>();
      
      // Faccio l'intersezione.
      for (int n = 0; n < speciesGMONamesCheckBox.length; n++)
        if (isNeededEventSpecificTest(speciesGMONamesCheckBox[n]) && speciesGMONamesCheckBox[n].isSelected() &&
          specieGMONames.contains(speciesGMONamesCheckBox[n].getText()))
          speciePositiveGMONames.addElement(speciesGMONamesCheckBox[n].getText());
      
      // Example: maize with G1 and G2 both red and selected gives the line "maize: [G1] [G2] ".
      if (speciePositiveGMONames.size() > 1) {
        StringBuffer sb = new StringBuffer();
        for (int g = 0; g < speciePositiveGMONames.size(); g++)
          sb.append("[" + speciePositiveGMONames.elementAt(g) + "] ");
        
        isMessageProduced = true;
        checkMessages.append("Potential stacked GM!\n  " + name + ": " + sb.toString() + "\n");
      }
    }
    
    return isMessageProduced;
  }
  
  private boolean isScreeningAssayActive(JCheckBox screeningAssayCheckBox) {
    // Uses equals on the color, so a box counts as active only while its foreground is exactly
    // black.
    return screeningAssayCheckBox.getForeground().equals(activeScreeningAssayColor);
  }
  /**
   * Making an assay passive also deselects it, so this method never leaves a passive assay
   * selected; a deselection that changes the state fires the box's item listener.
   */
  private void setScreeningAssayActivity(JCheckBox screeningAssayCheckBox, boolean active) {
    screeningAssayCheckBox.setForeground(active ? activeScreeningAssayColor : passiveScreeningAssayColor);
    
    // Resetto la selezione se passiva.
    if (!active)
      screeningAssayCheckBox.setSelected(false);
  }
  
  /**
   * Rebuilds the assay column for the given species, passing count on to data.getAssayNames;
   * assays that remain keep their selection and activity from the old boxes.
   */
  private void constructAssays(Vector<String> species, int count) {
    screeningAssaysPanel.removeAll();

    VerticalFlowPanel panel = new VerticalFlowPanel();
    screeningAssaysPanel.add(panel);
    panel.setBackground(GMOMain.basicColor);
    
    Vector<String> assayNames = data.getAssayNames(species, count);

    // The old array has to survive until the new boxes are made, since findValue and findActivity
    // read it to restore state by name.
    JCheckBox[] previousScreeningAssaysCheckBox = screeningAssaysCheckBox;
    screeningAssaysCheckBox = new JCheckBox[assayNames.size()];

    for (int i = 0; i < assayNames.size(); i++) {
      final String name = assayNames.elementAt(i);

      // The state is passed to the constructor before any listener is attached, so building the
      // boxes fires no item events.
      screeningAssaysCheckBox[i] = new JCheckBox(name, findValue(previousScreeningAssaysCheckBox, name));
      screeningAssaysCheckBox[i].setBackground(GMOMain.basicColor);
      screeningAssaysCheckBox[i].setOpaque(true);
      screeningAssaysCheckBox[i].setForeground(findActivity(previousScreeningAssaysCheckBox, name));

      // This statement is required to pass a reference to the checkbox itself.
      final JCheckBox screeningAssayCheckBox = screeningAssaysCheckBox[i];

      // Listener.
      screeningAssaysCheckBox[i].addItemListener(new ItemListener() {
        // Selecting an assay makes it active, while deselecting keeps its color, so an active box
        // that is turned off becomes a negative result; in both cases the GMO colors are
        // recomputed.
        public void itemStateChanged(ItemEvent e) {
          if (screeningAssayCheckBox.isSelected())
            setScreeningAssayActivity(screeningAssayCheckBox, true);

          constructGMOs();
        }
      } );

      // A right click toggles the assay between active and passive.
      screeningAssaysCheckBox[i].addMouseListener(new MouseAdapter() {
        // Toggling activity changes which GMOs are excluded, so the GMO column is rebuilt as well.
        public void mousePressed(MouseEvent e) {
          if (SwingUtilities.isRightMouseButton(e)) {
            setScreeningAssayActivity(screeningAssayCheckBox, !isScreeningAssayActive(screeningAssayCheckBox));
            constructGMOs();
          }
        }
      } );

      panel.add(screeningAssaysCheckBox[i], null);
    }
    
    General.refresh(settingsPanel);
  }
  
  /**
   * Compares against each assay's full GMO set, not the species-filtered one, and needs
   * screeningAssaysCheckBox to be built. Example: G1 is in assay A, which is active and
   * unselected, so G1 turns green; if A is selected or passive and no other assay qualifies, G1
   * stays red.
   */
  private void setColor(JCheckBox checkBox) {
    String gmoName = checkBox.getText();
    
    for (int i = 0; i < screeningAssaysCheckBox.length; i++) {
      String assayName = screeningAssaysCheckBox[i].getText();
      Assay assay = data.getAssays().get(assayName);
      boolean containsGMO = assay.getGmos().contains(gmoName);
      if (containsGMO && isScreeningAssayActive(screeningAssaysCheckBox[i]) && !screeningAssaysCheckBox[i].isSelected()) {
        checkBox.setForeground(notNeededEventSpecificTestColor);
        return;
      }
    }
    checkBox.setForeground(neededEventSpecificTestColor);
  }

  private boolean isNeededEventSpecificTest(JCheckBox speciesGMONameCheckBox) {
    return speciesGMONameCheckBox.getForeground().equals(neededEventSpecificTestColor);
  }
  
  /**
   * Rebuilds the GMO column from speciesGMONames, keeping each GMO's selection by name but
   * recomputing its color from the current assay boxes, so it must run after constructAssays
   * whenever the species change.
   */
  private void constructGMOs() {
    speciesGMONamesPanel.removeAll();

    VerticalFlowPanel panel = new VerticalFlowPanel();
    speciesGMONamesPanel.add(panel);
    panel.setBackground(GMOMain.basicColor);

    JCheckBox[] previousSpeciesGMONamesCheckBox = speciesGMONamesCheckBox;
    speciesGMONamesCheckBox = new JCheckBox[speciesGMONames.size()];

    clearStatusLine();
    
    for (int n = 0; n < speciesGMONames.size(); n++) {
      final String name = speciesGMONames.elementAt(n);

      speciesGMONamesCheckBox[n] = new JCheckBox(name, findValue(previousSpeciesGMONamesCheckBox, name));
      speciesGMONamesCheckBox[n].setOpaque(true);
      speciesGMONamesCheckBox[n].setBackground(GMOMain.basicColor);

      setColor(speciesGMONamesCheckBox[n]);
      
      panel.add(speciesGMONamesCheckBox[n], null);
    }
    
    General.refresh(settingsPanel);
  }

  /**
   * Builds one box per species from data and empties the other two columns; it reads data, so
   * setData must come first.
   */
  public void createSpeciesPanel() {
    clearMessages();

    speciesPanel.removeAll();
    screeningAssaysPanel.removeAll();
    speciesGMONamesPanel.removeAll();
    // The boxes of the old table go with it, so no check or transfer reads them.
    speciesGMONames = new Vector<String>();
    screeningAssaysCheckBox = null;
    speciesGMONamesCheckBox = null;

    VerticalFlowPanel panel = new VerticalFlowPanel();
    speciesPanel.add(panel, BorderLayout.CENTER);
    panel.setBackground(GMOMain.basicColor);

    speciesCheckBox = new JCheckBox[data.getSpecies().size()];

    for (int s = 0; s < data.getSpecies().size(); s++) {
      String name = data.getSpecies().elementAt(s);
      speciesCheckBox[s] = new JCheckBox(name, false);
      speciesCheckBox[s].setBackground(GMOMain.basicColor);
      speciesCheckBox[s].setOpaque(true);

      speciesCheckBox[s].addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // The selected species are gathered afresh on each change, then the GMO names, the
          // assays and the GMO boxes are rebuilt in that order, because constructAssays fills
          // screeningAssaysCheckBox, which setColor reads inside constructGMOs.
          Vector<String> species = new Vector<String>();

          for (int s = 0; s < speciesCheckBox.length; s++)
            if (speciesCheckBox[s].isSelected())
              species.addElement(speciesCheckBox[s].getText());

          speciesGMONames = data.getGMONames(species);
          constructAssays(species, GMOMain.minAssayGMOsCount);
          constructGMOs();
        }
      });

      panel.add(speciesCheckBox[s], null);
    }

    // Select all / Unselect all

    JPanel selectionPanel = new JPanel(new GridLayout(0, 1));
    speciesPanel.add(selectionPanel, BorderLayout.PAGE_END);
    selectionPanel.setBackground(GMOMain.basicColor);
    
    JButton selectAllButton = new JButton("Select all");
    selectionPanel.add(selectAllButton);
    selectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each setSelected that changes a box fires that box's item listener, so the columns are
        // rebuilt once per changed species.
        for (int s = 0; s < data.getSpecies().size(); s++)
          speciesCheckBox[s].setSelected(true);
      }
    });
    selectAllButton.setFont(selectAllButton.getFont().deriveFont(10.0f));
    JButton unselectAllButton = new JButton("Unselect all");
    unselectAllButton.setFont(selectAllButton.getFont().deriveFont(10.0f));
    selectionPanel.add(unselectAllButton);
    unselectAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        for (int s = 0; s < data.getSpecies().size(); s++)
          speciesCheckBox[s].setSelected(false);
      }
    });

    General.refresh(settingsPanel);
  }
  
  /**
   * Copies a search result into this tab: first the species selection by position, which relies on
   * the search tab listing the same species in the same order, then the chosen solution's
   * screening assays.
   */
  public void acceptSolution(SearchTab searchTab) {
    // Before any table is loaded there are no species to copy.
    if (speciesCheckBox == null)
      return;

    // Changing these boxes fires their item listeners, which rebuild the assay and GMO columns
    // before the assay colors are set below.
    for (int s = 0; s < speciesCheckBox.length; s++)
      speciesCheckBox[s].setSelected(searchTab.getSpeciesCheckBox()[s].isSelected());

    // Without a selected solution, or before any species has given assay boxes, only the species
    // selection is copied.
    if (searchTab.getSelectAssays() == null || screeningAssaysCheckBox == null)
      return;

    clearMessages();

    // The solution's best screening assays become active, all others passive.
    for (int i = 0; i < screeningAssaysCheckBox.length; i++) {
      // The color is set before deselecting, and the item listener only activates on selection, so
      // the color chosen here stays; each best assay ends up active and unselected, ready for the
      // user to mark positives.
      if (searchTab.getSelectAssays().getBestScreening().contains(screeningAssaysCheckBox[i].getText()))
        screeningAssaysCheckBox[i].setForeground(activeScreeningAssayColor);
      else
        screeningAssaysCheckBox[i].setForeground(passiveScreeningAssayColor);
      screeningAssaysCheckBox[i].setSelected(false);
    }

    // GMO colors depend on the new assay activity, so they are recomputed last.
    constructGMOs();
  }

}
