/*
 * Loads GMO table files and gives the result to the search and inspection tabs. Tables come either
 * from a file chooser limited to ".tab" files or from a popup of recent paths. Both routes go
 * through loadTableSelectedFile, which checks that the file exists before calling loadTable.
 * loadTable builds the Data, sets it on both tabs, records the recent file and status, and only
 * then rebuilds both species panels, which read that data. Missing files are reported in a dialog
 * anchored on the search tab's definition area.
 */
package gui;

import data.Data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

public class TableManager {

	private GMOMain gmoMain;

	/**
	 * Compared in upper case, so "rice.TAB" and "rice.tab" both match.
	 */
	private final String fileExtension = ".tab";

	public TableManager(GMOMain newGMOMain) {
		gmoMain = newGMOMain;
	}

	/**
	 * Returns null for a null or nonexistent path, and loadTable ignores a null file.
	 */
	public File getFile(String string) {
		if (string == null)
			return null;
		File file = new File(string);
		if (!file.exists())
			return null;
		return file;
	}

	public void loadTable(File file) {
		if (file == null)
			return;
		Data data;
		try {
			data = new Data(file, false);
			// Both tabs get the new data before createSpeciesPanel runs, because the panels are
			// built from it.
			gmoMain.getSearchTab().setData(data);
			gmoMain.getInspectionTab().setData(data);
			gmoMain.getDesktop().updateRecentFile(file.getAbsolutePath());
			gmoMain.setStatus(file.getAbsolutePath());
			gmoMain.getSearchTab().createSpeciesPanel();
			gmoMain.getInspectionTab().createSpeciesPanel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Utilities.infoDialog(gmoMain.getSearchTab().getDefinitionTextArea(),
					"", "File not found");
		}
	}

	private void loadTableSelectedFile(File selectedFile) {
		if (selectedFile.exists())
			loadTable(selectedFile);
		else
			Utilities.infoDialog(gmoMain.getSearchTab().getDefinitionTextArea(),
					"", "File not found");
	}

	private FileFilter setDefinitionFileFilter(final JFileChooser fileChooser) {
		final String upperCaseFileExtension = fileExtension.toUpperCase();
		FileFilter definitionFileFilter = new FileFilter() {
			// Directories are accepted so the user can browse into them. Any exception while
			// checking a name rejects that entry.
			public boolean accept(File f) {
				try {
					String filename = f.getName().toUpperCase();
					if (f.isDirectory() || filename.endsWith(upperCaseFileExtension))
						return true;
					else
						return false;
				} catch (Exception e) {
					return false;
				}
			}

			public String getDescription() {
				return "GMO table";
			}
		};
		fileChooser.setFileFilter(definitionFileFilter);
		return definitionFileFilter;
	}

	public void performLoadDefinition() {
		JFileChooser fileChooser = new JFileChooser();
		setDefinitionFileFilter(fileChooser);
		String directory = gmoMain.getDesktop().getDirectory();
		if (directory != null)
			fileChooser.setCurrentDirectory(new File(directory));
		int dialogSelection = fileChooser.showOpenDialog(gmoMain.getSearchTab()
				.getDefinitionTextArea());
		if (dialogSelection == JFileChooser.APPROVE_OPTION)
			loadTableSelectedFile(fileChooser.getSelectedFile());
	}

	public void performLoadRecentDefinition(ActionEvent e) {
		Vector<String> recentFiles = gmoMain.getDesktop().recentFiles;
		if (recentFiles.size() == 0) {
			Utilities.infoDialog(gmoMain.getSearchTab().getDefinitionTextArea(),
					"", "No recent table available!");
			return;
		}
		// Popup menu listing the recent tables
		JPopupMenu popupMenu = new JPopupMenu();
		// At most the first 20 recent paths are listed, in stored order.
		for (int r = 0; r < recentFiles.size() && r < 20; r++) {
			JMenuItem menuItem = new JMenuItem();
			final String fileName = recentFiles.elementAt(r);
			menuItem.setText(fileName);
			popupMenu.add(menuItem);
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Existence is checked at click time, so a path deleted since it was listed
					// brings up the not-found dialog.
					loadTableSelectedFile(new File(fileName));
				}
			});
		}
		JComponent sourceComponent = (JComponent) e.getSource();
		// The event source must be a JComponent. The popup opens just below it, offset by its
		// height.
		popupMenu.show(sourceComponent, 0, sourceComponent.getHeight());
	}
}
