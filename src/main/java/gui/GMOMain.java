/*
 * Builds and shows the main window: a toolbar for loading tables and opening help, a tabbed area
 * with search and inspection tabs, and a status line. The constructor first restores the
 * recent-files settings, then creates the table manager, lays out the panels and finally reloads
 * the most recently opened table. Closing the window writes the settings back and exits the
 * process.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class GMOMain {

	public static final Color basicColor = new Color(15527379);

	public static final int minAssayGMOsCount = 2;

	private final String desktopFileName = "gmo.dsk";

	private Desktop desktop;

	/** Class for the methods used in table management. */
	private TableManager tableManager;

	/** Main frame. */
	private JFrame frame;

	/** Status line (displays messages of a current status). */
	private JLabel statusLine;

	/** Main panel for the search. */
	private SearchTab searchTab;

	/** Main panel for the inspection. */
	private InspectionTab inspectionTab;

	public GMOMain() {
		try {
			// Settings are read as a class-loader resource; any exception falls back to an empty
			// Desktop with no recent files.
			desktop = (Desktop) new XStreamInputOutput(Desktop.class).read(getClass().getClassLoader(), desktopFileName);
		} catch (Exception exception) {
			desktop = new Desktop();
		}

		// Created before the frame and panels so the toolbar actions and automaticFileLoad can use
		// it.
		tableManager = new TableManager(this);
		frame = new JFrame() {
			@Override
			protected void processWindowEvent(WindowEvent e) {
				// Default handling runs first, then settings are saved; a failed save is only
				// printed and the process still exits.
				super.processWindowEvent(e);

				if (e.getID() == WindowEvent.WINDOW_CLOSING) {
					try {
						saveDesktop();
					} catch (FileNotFoundException exception) {
						exception.printStackTrace();
					}
					System.exit(0);
				}
			}
		};

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		mainPanel.setBackground(basicColor);

		JToolBar commandsPanel = new JToolBar();
		commandsPanel.setBackground(basicColor);

		mainPanel.add(commandsPanel, BorderLayout.PAGE_START);
		setupCommandPanel(commandsPanel);

		JPanel centralPanel = new JPanel(new GridLayout());
		centralPanel.setBackground(basicColor);
		mainPanel.add(centralPanel, BorderLayout.CENTER);
		setupCentralPanel(centralPanel);

		statusLine = new JLabel();
		mainPanel.add(statusLine, BorderLayout.PAGE_END);

		frame.getContentPane().add(mainPanel);
		frame.setSize(800, 600);
		frame.setVisible(true);
		// Runs only after setupCentralPanel has created searchTab and inspectionTab, which the
		// getters expose to other classes.
		automaticFileLoad();
	}

	public Desktop getDesktop() {
		return desktop;
	}

	public void setStatus(String status) {
		statusLine.setText(status);
	}

	public SearchTab getSearchTab() {
		return searchTab;
	}

	public InspectionTab getInspectionTab() {
		return inspectionTab;
	}

	private void setupCommandPanel(JToolBar commandsPanel) {

		// Load of a new table.
		String loadName = "Load a table";
		Action loadAction = new AbstractAction(loadName, Utilities.getToolbarImageIcon("general", "Open")) {
			public void actionPerformed(ActionEvent e) {
				tableManager.performLoadDefinition();
			}
		};
		loadAction.putValue(Action.SHORT_DESCRIPTION, loadName);
		commandsPanel.add(loadAction);

		// Load of a recently opened table.
		String recentName = "Load a recent table";
		Action recentFileAction = new AbstractAction(recentName, Utilities.getToolbarImageIcon("general", "History")) {
			@Override
			public void actionPerformed(ActionEvent event) {
				tableManager.performLoadRecentDefinition(event);
			}
		};
		recentFileAction.putValue(Action.SHORT_DESCRIPTION, recentName);
		commandsPanel.add(recentFileAction);

		// Help object (based on JavaHelp).
		String helpName = "Help";
		Action helpAction = new AbstractAction(helpName, Utilities.getToolbarImageIcon("general", "Help")) {
			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// The help set is looked up on the class path, and a new broker attached to
					// the main frame is built on every click.
					URL helpSetUrl = getClass().getClassLoader().getResource("GMO.hs");
					HelpSet helpSet = new HelpSet(null, helpSetUrl);
					DefaultHelpBroker helpBroker = new DefaultHelpBroker(helpSet);
					helpBroker.setActivationWindow(frame);
					helpBroker.setDisplayed(true);
				} catch (HelpSetException e) {
					e.printStackTrace();
				}
			}
		};
		helpAction.putValue(Action.SHORT_DESCRIPTION, helpName);
		commandsPanel.add(helpAction);
	}

	private void setupCentralPanel(JPanel centralPanel) {
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBackground(basicColor);
		centralPanel.add(tabbedPane);

		// The assignments inside addTab fill the fields behind getSearchTab and getInspectionTab;
		// SearchTab receives this while the constructor is still running.
		tabbedPane.addTab("Search", searchTab = new SearchTab(this));
		tabbedPane.addTab("Inspection", inspectionTab = new InspectionTab());
	}

	private void automaticFileLoad() {
		// Uses the newest recent file; desktop.getFile returns null when the list is empty.
		File lastOpenedFile = tableManager.getFile(desktop.getFile());
		tableManager.loadTable(lastOpenedFile);
	}

	private void saveDesktop() throws FileNotFoundException {
		// Written to gmo.dsk relative to the working directory, while the constructor reads the
		// same name through the class loader.
		File file = new File(desktopFileName);
		new XStreamInputOutput(Desktop.class).write(desktop, file);
	}

	/** Application's main method. */
	public static final void main(String args[]) {
		new GMOMain();
	}
}
