/*
 * Builds the tab where species are picked and an assay search is run. Species check boxes sit on
 * the left, the table's definitions and the solution log are split in the centre, and the command
 * buttons sit below. After setData, createSpeciesPanel lists the table and makes one check box per
 * species. Each tick recomputes speciesGMONames and screeningAssayNames, logs them, and refills
 * the data's assay negative-probability map. The Find button hands these lists and the log area to
 * a SelectAssays solver on a background thread, and Interrupt cancels that solver.
 */
package gui;

import data.Assay;
import data.BasicProbability;
import data.Data;
import data.GMO;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import solver.SelectAssays;
import solver.fd.exception.MalformedIntervalException;
import solver.general.exception.Failed;
import solver.general.exception.Timeout;

import utilities.General;
import utilities.VerticalFlowPanel;

public class SearchTab extends JPanel {

	/**
	 * Prints percentages with three decimals; for example, 0.72 * 100 prints as "72.000".
	 */
	private static DecimalFormat df = new DecimalFormat("0.000");

	private GMOMain gmoMain;
	private Data data;
	private Vector<String> speciesGMONames;
	private Vector<String> screeningAssayNames;
	/**
	 * Holds the solver made by the last Find click. It stays null until the first search, which is
	 * why Interrupt checks it.
	 */
	private SelectAssays selectAssays;
	private JTextArea definitionTextArea;
	private TextAreaContainer textArea;
	private JPanel speciesPanel;
	/**
	 * Rebuilt for each table, in the same order as data.getSpecies().
	 */
	private JCheckBox[] speciesCheckBox;
	private JCheckBox transferSolution;

	public SearchTab(GMOMain newGMOMain) {
		gmoMain = newGMOMain;
		setLayout(new BorderLayout());

		JSplitPane centralPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		add(centralPanel, BorderLayout.CENTER);
		centralPanel.setBackground(GMOMain.basicColor);
		// The divider starts 150 pixels down, and resize weight 0.5 shares any extra height evenly
		// between the two areas.
		centralPanel.setDividerLocation(150);
		centralPanel.setResizeWeight(0.5);
		centralPanel.setOneTouchExpandable(true);

		definitionTextArea = new JTextArea();
		centralPanel.add(Utilities.createScrollPane(definitionTextArea, "Data"));

		textArea = new TextAreaContainer();
		centralPanel.add(Utilities.createScrollPane(textArea, "Solution"));

		speciesPanel = new JPanel(new BorderLayout());
		speciesPanel.setBackground(GMOMain.basicColor);

		add(Utilities.createScrollPane(speciesPanel, "Select species"),
				BorderLayout.BEFORE_LINE_BEGINS);

		add(createCommandPanel(), BorderLayout.AFTER_LAST_LINE);

		// These start empty rather than null, so Find pressed before any tick gives the solver
		// empty lists.
		speciesGMONames = new Vector<String>();
		screeningAssayNames = new Vector<String>();
	}

	public void setData(Data newData) {
		data = newData;
	}

	public SelectAssays getSelectAssays() {
		return selectAssays;
	}

	public JTextArea getDefinitionTextArea() {
		return definitionTextArea;
	}

	public JCheckBox[] getSpeciesCheckBox() {
		return speciesCheckBox;
	}

	private JPanel createCommandPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.setBackground(GMOMain.basicColor);

		final JButton findButton = new JButton("Find assays");
		panel.add(findButton);
		findButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs the solver off the event thread so the window keeps responding and
				// Interrupt can still be clicked during a search.
				new Thread() {
					public void run() {
						// Disabling the button stops a second search from starting while one is
						// running.
						findButton.setEnabled(false);
						try {
							selectAssays = new SelectAssays(speciesGMONames,
									screeningAssayNames, data, textArea);
							selectAssays.solve();
						} catch (MalformedIntervalException ee) {
							ee.printStackTrace();
						} catch (Failed ee) {
							// A Failed ends the search with the elapsed time and "Proved!", and a
							// Timeout with "Interrupted!". Either way, control falls through to
							// the probability report below.
							textArea.append("\n");
							selectAssays.writeTime();
							textArea.append("Proved!\n\n");
						} catch (Timeout ee) {
							textArea.append("\n");
							selectAssays.writeTime();
							textArea.append("Interrupted!\n\n");
						}
						selectAssays.writeProbabilities();
						// With the box ticked, each finished search is passed straight to the
						// inspection tab.
						if (transferSolution.isSelected())
							gmoMain.getInspectionTab().acceptSolution(
									SearchTab.this);
						findButton.setEnabled(true);
					}
				}.start();
			}
		});

		final JButton cancelButton = new JButton("Interrupt search");
		panel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectAssays != null)
					selectAssays.cancel();
			}
		});

		transferSolution = new JCheckBox("Transfer solution", true);
		panel.add(transferSolution);
		transferSolution.setBackground(GMOMain.basicColor);
		transferSolution.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ticking the box sends the last solution at once. Unticking sends nothing.
				if (transferSolution.isSelected())
					gmoMain.getInspectionTab().acceptSolution(SearchTab.this);
			}
		});

		return panel;
	}

	/**
	 * Clears the area, then writes each GMO with its species and frequency as a percent (frequency
	 * 0.25 shows "25.0%"). After a blank line, it writes each assay with its GMO names in
	 * brackets.
	 */
	private void writeData(JTextArea definitionTextArea, Data tableData) {
		definitionTextArea.selectAll();
		definitionTextArea.replaceSelection("");
		for (GMO gmo : tableData.getGmos().values()) {
			definitionTextArea.append(gmo.getName() + ": " + gmo.getSpecie()
					+ " " + gmo.getFrequency() * 100 + "%");
			definitionTextArea.append("\n");
		}
		definitionTextArea.append("\n");
		for (Assay assay : tableData.getAssays().values()) {
			definitionTextArea.append(assay.getName() + ": ");
			for (String gmo : assay.getGmos())
				definitionTextArea.append("[" + gmo + "] ");
			definitionTextArea.append("\n");
		}
	}

	/**
	 * Fetches the assays for the species and threshold from data.getAssayNames, logs them, and
	 * stores each assay's probability in the data's map. That probability is the product of one
	 * minus frequency over the assay's GMOs that are in speciesGMONames. For example, frequencies
	 * 0.1 and 0.2 give 0.9 * 0.8 = 0.72, shown as "72.000%". An assay with no selected GMO keeps
	 * 1, shown as "100.000%".
	 */
	private Vector<String> getAssays(Vector<String> species, int threeshold,
			String message) {
		// Emptied first so assays from an earlier selection leave no entries behind.
		data.getAssayNegativeProbability().clear();
		Vector<String> assayNames = data.getAssayNames(species, threeshold);
		textArea.append(message + " (" + assayNames.size() + "):\n  ");
		for (String assayName : assayNames) {
			double probability = 1;
			Vector<String> includedSpeciesGMOName = new Vector<String>();
			for (String speciesGMOName : data.getAssays().get(assayName)
					.getGmos())
				if (speciesGMONames.contains(speciesGMOName)) {
					includedSpeciesGMOName.addElement(speciesGMOName);
					probability *= 1 - data.getGmos().get(speciesGMOName)
							.getFrequency();
				}
			data.getAssayNegativeProbability().put(assayName,
					new BasicProbability(probability, includedSpeciesGMOName));
			textArea.append("[" + assayName + "]("
					+ df.format(probability * 100) + "%) ");

		}
		textArea.append("\n");
		return assayNames;
	}

	public void createSpeciesPanel() {
		speciesPanel.removeAll();
		// A new table starts with no species ticked, so nothing of the old one is searched.
		speciesGMONames = new Vector<String>();
		screeningAssayNames = new Vector<String>();

		VerticalFlowPanel panel = new VerticalFlowPanel();
		speciesPanel.add(panel, BorderLayout.CENTER);
		panel.setBackground(GMOMain.basicColor);

		writeData(getDefinitionTextArea(), data);

		// Create a check box for any species.
		speciesCheckBox = new JCheckBox[data.getSpecies().size()];
		for (int s = 0; s < data.getSpecies().size(); s++) {
			String name = data.getSpecies().elementAt(s);
			speciesCheckBox[s] = new JCheckBox(name, false);
			speciesCheckBox[s].setBackground(GMOMain.basicColor);
			speciesCheckBox[s].setOpaque(true);
			// Each change rebuilds the species list from every box, not just the one that changed,
			// then clears and rewrites the solution log.
			speciesCheckBox[s].addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					Vector<String> species = new Vector<String>();
					for (int s = 0; s < speciesCheckBox.length; s++)
						if (speciesCheckBox[s].isSelected())
							species.addElement(speciesCheckBox[s].getText());
					textArea.selectAll();
					textArea.replaceSelection("");
					// Must come before getAssays, which filters each assay's GMOs by this list.
					speciesGMONames = data.getGMONames(species);
					textArea.append("GMOs (" + speciesGMONames.size() + "):\n  ");
					for (String name : speciesGMONames)
						textArea.append("[" + name + "] ");
					textArea.append("\n");
					// GMOMain.minAssayGMOsCount is passed as the threshold to data.getAssayNames.
					screeningAssayNames = getAssays(species, GMOMain.minAssayGMOsCount,
							"Screening assays");
					textArea.append("\n");
				}
			});
			panel.add(speciesCheckBox[s], null);
		}

		JPanel selectionPanel = new JPanel(new GridLayout(0, 1));
		speciesPanel.add(selectionPanel, BorderLayout.AFTER_LAST_LINE);
		selectionPanel.setBackground(GMOMain.basicColor);
		final JButton selectAllButton = new JButton("Select all");
		selectionPanel.add(selectAllButton);
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each setSelected that changes a box fires its item listener, so the lists and
				// log are rebuilt once per changed box.
				for (int s = 0; s < data.getSpecies().size(); s++)
					speciesCheckBox[s].setSelected(true);
			}
		});
		selectAllButton
				.setFont(selectAllButton.getFont().deriveFont(10.0f));
		final JButton unselectAllButton = new JButton("Unselect all");
		unselectAllButton.setFont(selectAllButton.getFont().deriveFont(10.0f));
		selectionPanel.add(unselectAllButton);
		unselectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (int s = 0; s < data.getSpecies().size(); s++)
					speciesCheckBox[s].setSelected(false);
			}
		});

		General.refresh(speciesPanel);
	}

	/**
	 * JTextArea already has a public append(String), which satisfies TextContainer with no extra
	 * code.
	 */
	class TextAreaContainer extends JTextArea implements TextContainer {
	}
}
