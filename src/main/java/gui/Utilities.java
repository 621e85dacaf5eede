package gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * A class with utilities.
 * 
 */

public class Utilities {

	/**
	 * An Utilities common object to be used in all utilities functions.
	 */
	private static Utilities utilities = new Utilities();

	/**
	 * The standard icon image size.
	 */
	private static int iconImageSize = 16;

	/*
	 * <H3>Property loaders</H3>
	 */
	/**
	 * <P CLASS="comment-in-list">
	 * Gets the URL of an image.
	 * 
	 * @param family
	 *            the family, for example <SAMP>icons</SAMP>.
	 * @param area
	 *            the specific area, for example <SAMP>tool</SAMP>.
	 * @param name
	 *            the name, for example <SAMP>copy</SAMP>.
	 * @param iconImageSize
	 *            the size, for example <SAMP>16</SAMP>.
	 * @return the URL of the image.
	 */
	private static URL getImageResource(String family, String area, String name,
			int iconImageSize) {
		String imageIconFileName = family + "/" + area + "/" + name
				+ iconImageSize + ".gif";
		URL resource = utilities.getClass().getClassLoader().getResource(
				imageIconFileName);
		if (resource == null)
			System.out.println("Image not found " + imageIconFileName);
		return resource;
	}

	/**
	 * <P CLASS="comment-in-list">
	 * Gets an ImageIcon.
	 * 
	 * @param family
	 *            the family.
	 * @param area
	 *            the specific area.
	 * @param name
	 *            the name.
	 * @param iconImageSize
	 *            the size.
	 * @return the image icon.
	 */
	private static ImageIcon getImageIcon(String family, String area,
			String name, int iconImageSize) {
		// A missing image gives no icon.
		URL resource = getImageResource(family, area, name, iconImageSize);
		return resource == null ? null : new ImageIcon(resource);
	}

	/**
	 * <P CLASS="comment-in-list">
	 * Gets an toolbar ImageIcon.
	 * 
	 * @param area
	 *            the button area.
	 * @param name
	 *            the name.
	 * @param iconImageSize
	 *            the size.
	 * @return the image icon.
	 */
	private static ImageIcon getToolbarImageIcon(String area, String name,
			int iconImageSize) {
		return getImageIcon("toolbarButtonGraphics", area, name, iconImageSize);
	}

	/**
	 * <P CLASS="comment-in-list">
	 * Gets an toolbar ImageIcon of the standard size.
	 * 
	 * @param area
	 *            the button area.
	 * @param name
	 *            the name.
	 * @return the image icon.
	 */
	public static ImageIcon getToolbarImageIcon(String area, String name) {
		return getToolbarImageIcon(area, name, iconImageSize);
	}

	/*
	 * <H3>Dialog-box dispatchers</H3>
	 */
	/**
	 * Opens a dialog with a message and one button for each given option.
	 * 
	 * @param parentComponent
	 *            the component from which the dialog is called.
	 * @param title
	 *            the dialog title.
	 * @param message
	 *            the question.
	 * @param optionTitles
	 *            the button labels.
	 * @return the option clicked.
	 */
	public static int optionsDialog(Component parentComponent, String title,
			String message, Object[] optionTitles) {
		return JOptionPane.showOptionDialog(parentComponent, message, title,
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				optionTitles, optionTitles[0]);
	}

	/**
	 * Opens a dialog to request a single line input.
	 * 
	 * @param parentComponent
	 *            the component from which the dialog is called.
	 * @param title
	 *            the dialog title.
	 * @param message
	 *            the message.
	 * @param initialValue
	 *            the initial input value.
	 * @return the inserted value.
	 */
	public static Object inputDialog(Component parentComponent, String title,
			String message, Object initialValue) {
		return JOptionPane.showInputDialog(parentComponent, message, title,
				JOptionPane.QUESTION_MESSAGE, null, null, initialValue);
	}

	/**
	 * Opens a dialog with a question message that must be answered by yes or
	 * no buttons.
	 * 
	 * @param parentComponent
	 *            the component from which the dialog is called.
	 * @param title
	 *            the dialog title.
	 * @param message
	 *            the message.
	 * @return a constant corresponding to the button selected.
	 */
	public static int questionDialog(Component parentComponent, String title,
			String[] message) {
		return JOptionPane.showConfirmDialog(parentComponent, message, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	public static int questionDialog(Component parentComponent, String title,
			String message) {
		String messages[] = new String[1];
		messages[0] = message;
		return questionDialog(parentComponent, title, messages);
	}

	/**
	 * Opens a dialog with an information message that must be answered by an OK
	 * button.
	 * 
	 * @param parentComponent
	 *            the component from which the dialog is called
	 * @param title
	 *            the dialog title
	 * @param message
	 *            the message
	 */
	public static void infoDialog(Component parentComponent, String title,
			String[] message) {
		JOptionPane.showMessageDialog(parentComponent, message, title,
				JOptionPane.INFORMATION_MESSAGE);
	}

	public static void infoDialog(Component parentComponent, String title,
			String message) {
		String messages[] = new String[1];
		messages[0] = message;
		infoDialog(parentComponent, title, messages);
	}

	/**
	 * Opens a dialog with a error message that must be answered by an OK
	 * button.
	 * 
	 * @param parentComponent
	 *            the component from which the dialog is called
	 * @param title
	 *            the dialog title
	 * @param message
	 *            the error message
	 */
	public static void errorDialog(Component parentComponent, String title,
			String message) {
		JOptionPane.showMessageDialog(parentComponent, message, title,
				JOptionPane.ERROR_MESSAGE);
	}

	/*
	 * Warning message dialog
	 */
	public static void warningDialog(Component parentComponent, String title,
			String message) {

		JOptionPane.showMessageDialog(parentComponent, message, title,
				JOptionPane.WARNING_MESSAGE);
	}

	/*
	 * <H3>Component utilities</H3>
	 */
	/**
	 * Set the component location at the center of the screen applying offsets.
	 * 
	 * @param component
	 *            the component.
	 * @param offsetx
	 *            the horizontal offset.
	 * @param offsety
	 *            the vertical offset.
	 */
	public static void setCentralLocation(Component component, int offsetx,
			int offsety) {
		Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
		component.setLocation(((ss.width - component.getSize().width) / 2)
				+ offsetx,
				((ss.height - component.getSize().height) / 2) + offsety);
	}

	public static void setCentralLocation(Component component) {
		setCentralLocation(component, 0, 0);
	}

	public static void closeWindow(Window window) {
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}

	public static JScrollPane createScrollPane(final JComponent component,
			final String title) {
		final JScrollPane scrollPane = new JScrollPane(component) {
			public Dimension getPreferredSize() {
				return new Dimension(Math.max(150, super.getPreferredSize().width),
						super.getPreferredSize().height);
			}
		};
		scrollPane.setBackground(GMOMain.basicColor);
		scrollPane.setBorder(BorderFactory.createTitledBorder(title));
		return scrollPane;
	}
}
