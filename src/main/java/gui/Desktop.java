/*
 * Settings saved between sessions as a recent-files list, newest first; the first entry gives the
 * default file and its directory.
 */
package gui;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.File;
import java.util.Vector;

@XStreamAlias("Properties")
public class Desktop {

	/** List of recent opened files. */
	@XStreamAlias("recentFiles")
	public Vector<String> recentFiles;

	public Desktop() {
		this.recentFiles = new Vector<String>();
	}

	public void updateRecentFile(String file) {
		// Removing before inserting keeps each path once and moves it to the front: [a, b, c]
		// updated with b becomes [b, a, c]; the list has no length limit.
		recentFiles.removeElement(file);
		recentFiles.insertElementAt(file, 0);
	}

	public String getDirectory() {
		if (recentFiles.size() == 0) {
			return null;
		}
		return new File(recentFiles.firstElement()).getParent();
	}

	public String getFile() {
		if (recentFiles.size() == 0) {
			return null;
		}
		return new File(recentFiles.firstElement()).getAbsolutePath();
	}
}
