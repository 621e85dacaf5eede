package utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import zenremex.XMLItem;
import zenremex.XMLParser;

/**
 * Utility class with auxiliary methods.
 * 
 */
public class General
{
  /**
   * Used only to obtain a class loader in static code.
   */
  private static General general = new General();

  /**
   * Shared default for the overloads without a size; setIconImageSize changes it for every caller.
   */
  private static int iconImageSize = 16;

  /**
   * Returns the icon image in the given <code>family/area/(name + iconImageSize + ".gif")</code>.
   * 
   * @param family image family
   * @param area image area
   * @param name image action name
   * @param iconImageSize image size, e.g., 16 or 24
   * @return image URL
   */
  public static URL getImageResource(String family, String area, String name, int iconImageSize)
  {
    // Family toolbarButtonGraphics, area media, name Play and size 16 give
    // toolbarButtonGraphics/media/Play16.gif.
    String imageIconFileName = family + "/" + area + "/" + name + iconImageSize + ".gif";
    URL resource = general.getClass().getClassLoader().getResource(imageIconFileName);
    // A missing image is only printed; null is returned.
    if(resource == null)
      System.out.println("Image not found "  + imageIconFileName);
    return resource;
  }

  /**
   * Returns the icon image in the given <code>family/area/(name + iconImageSize + ".gif")</code>.
   * 
   * @param family image family
   * @param area image area
   * @param name image action name
   * @param iconImageSize image size, e.g., 16 or 24
   * @return image icon
   */
  public static ImageIcon getImageIcon(String family, String area, String name, int iconImageSize)
  {
    // A missing image gives no icon.
    URL resource = getImageResource(family, area, name, iconImageSize);
    return resource == null ? null : new ImageIcon(resource);
  }

  /**
   * Returns the icon image in "toolbarButtonGraphics/" + area + "/" + name + size + ".gif".
   * 
   * @param area
   * @param name
   * @param iconImageSize
   * @return image icon
   */
  public static ImageIcon getToolbarImageIcon(String area, String name, int iconImageSize)
  {
    return getImageIcon("toolbarButtonGraphics", area, name, iconImageSize);
  }

  /**
   * Returns the toolbar icon image with the current image size.
   * 
   * @param area
   * @param name
   * @return image icon
   */
  public static ImageIcon getToolbarImageIcon(String area, String name)
  {
    return getToolbarImageIcon(area, name, iconImageSize);
  }

  /**
   * Returns the additional images for menu or toolbar.
   * 
   * @param name image name
   * @param iconImageSize image size
   * @return image icon
   */
  public static ImageIcon getAdditionalToolbarImageIcon(String name, int iconImageSize)
  {
    return getImageIcon("utilities", "additionalToolbarButtonGraphics", name, iconImageSize);
  }

  /**
   * Returns the additional images for menu or toolbar  with the current size of image.
   * 
   * @param name  image name
   * @return image icon
   */
  public static ImageIcon getAdditionalToolbarImageIcon(String name)
  {
    return getAdditionalToolbarImageIcon(name, iconImageSize);
  }

  /**
   * Returns drop down arrow image icon.
   *
   * @param iconImageSize icon image size
   * @param cropped true if 'cropped' image
   * @return image icon
   */
  public static ImageIcon getDropDownArrowImageIcon(int iconImageSize, boolean cropped)
  {
    // The name is DropDownArrow or DropDownArrowCropped before the size, e.g.
    // DropDownArrowCropped16.gif.
    return getImageIcon("utilities", "dropDownArrowGraphics", "DropDownArrow" + (cropped ? "Cropped" : ""), iconImageSize);
  }

  /**
   * Returns drop down arrow image icon  with the current size.
   *
   * @param cropped true if 'cropped' image
   * @return image icon
   */
  public static ImageIcon getDropDownArrowImageIcon(boolean cropped)
  {
    return getDropDownArrowImageIcon(iconImageSize, cropped);
  }

  /**
   * Sets the current image size.
   */
  public static void setIconImageSize(int _iconImageSize)
  {
    iconImageSize = _iconImageSize;
  }

  /**
   * Returns the current image size.
   */
  public static int getIconImageSize()
  {
    return iconImageSize;
  }

  /**
   * Performs option dialog.
   *
   * @param parent component
   * @param title dialog title
   * @param message dialog message
   * @param options question options, e.g., Yes - No
   * @return index of the chosen option
   */
  public static int optionsDialog(Component parent, String title, String message, Object[] options)
  {
    // options[0] is the preselected choice, so options must be non-empty. Closing the dialog
    // returns JOptionPane.CLOSED_OPTION (-1).
    return JOptionPane.showOptionDialog(parent, message, title,
      JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
  }

  /**
   * Performs input dialog.
   *
   * @param parent component
   * @param title dialog title
   * @param message dialog message
   * @param initValue initial value
   * @return entered value
   */
  public static Object inputDialog(Component parent, String title, String message, Object initValue)
  {
    // Returns null when the user cancels.
    return JOptionPane.showInputDialog(parent, message, title,
      JOptionPane.QUESTION_MESSAGE, null, null, initValue);
  }

  /**
   * Performs question dialog.
   *
   * @param parent component
   * @param title dialog title
   * @param message dialog message
   * @return -1: dialog closed, 0: 'Yes' has pressed,
   *          1: 'No' has pressed 
   */
  public static int questionDialog(Component parent, String title, String[] message)
  {
    // An array message shows one line per element.
    return JOptionPane.showConfirmDialog(parent, message, title, 
      JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
  }

  /**
   * Performs question dialog.
   *
   * @param parent component
   * @param title dialog title
   * @param message dialog message
   * @return -1: dialog closed, 0: 'Yes' has pressed,
   *          1: 'No' has pressed 
   */
  public static int questionDialog(Component parent, String title, String message)
  {
    return questionDialog(parent, title, new String[]{ message });
  }

  /**
   * Performs information dialog.
   *
   * @param parent component
   * @param title dialog title
   * @param message dialog message
   */
  public static void infoDialog(Component parent, String title, String[] message)
  {
    JOptionPane.showMessageDialog(parent, message, title, 
      JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Performs information dialog.
   *
   * @param parent component
   * @param title dialog title
   * @param message dialog message
   */
  public static void infoDialog(Component parent, String title, String message)
  {
    infoDialog(parent, title, new String[]{ message });
  }

  /**
   * Performs error dialog.
   *
   * @param parent component
   * @param title dialog title
   * @param message dialog message
   */
  public static void errorDialog(Component parent, String title, String message)
  {
    JOptionPane.showMessageDialog(parent, message, title, 
			JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Performs warinig dialog.
   *
   * @param parent component
   * @param title dialog title
   * @param message dialog message
   */
  public static void warningDialog(Component parent, String title, String message)
  {
    JOptionPane.showMessageDialog(parent, message, title, 
			JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Adds a tooltip etc. for the action.
   *
   * @param action action
   * @param toolTip action tooltip
   * @param keyStroke key stroke
   */
  public static void enrichAction(Action action, String toolTip, 
    KeyStroke keyStroke)
  {
    // A null action is ignored; a null toolTip or keyStroke leaves the existing value in place.
    if(action == null)
      return;

    if(toolTip != null)
      action.putValue(Action.SHORT_DESCRIPTION, toolTip);

    if(keyStroke != null)
      action.putValue(Action.ACCELERATOR_KEY, keyStroke);
  }

  /**
   * Adds a tooltip for the action.
   *
   * @param action action
   * @param toolTip action tooltip
   */
  public static void enrichAction(Action action, String toolTip)
  {
    enrichAction(action, toolTip, null);
  }

  /**
   * Adds menu and/or toolbar item with mnemonic.
   *
   * @param menu menu
   * @param toolBar tolbar
   * @param action action
   * @param mnemonnic mnemonic
   */
  public static void addNavigationItem(JMenu menu, JToolBar toolBar, 
    Action action, char mnemonnic)
  {
    if(menu != null)
    {
      // Only the menu item gets the mnemonic; the toolbar button gets none.
      JMenuItem menuItem = menu.add(action);
      menuItem.setMnemonic(mnemonnic);
    }

    if(toolBar != null)
      toolBar.add(action);
  }

  /**
   * Adds menu item with mnemonic.
   *
   * @param menu menu
   * @param action action
   * @param mnemonnic mnemonic
   */
  public static void addNavigationItem(JMenu menu, Action action, 
    char mnemonnic)
  {
    addNavigationItem(menu, null, action, mnemonnic);
  }

  /**
   * Returns the input stream for the resource file, falling back to
   * <code>getResourceAsStream</code> when the file cannot be opened directly.
   * @param classLoader class loader used to locate the resource
   * @param fileName XML filename
   * @return InputStream
  */
  public static InputStream getInputStream(ClassLoader classLoader, String fileName)
  {
    try
    {
      // Opening the resource as a file works only for resources in a directory. A null URL, a path
      // inside a jar or any other failure falls back to the class loader stream.
      return new BufferedInputStream(new FileInputStream(
        classLoader.getResource(fileName).getPath()));
    }
    catch (Exception e)
    {
      try
      {
        // getResourceAsStream returns null instead of throwing when the resource is absent, so
        // this method can still return null.
        return classLoader.getResourceAsStream(fileName);
      }
      catch (Exception exception)
      {
        System.out.println("Resources XML Stream (" +
          exception.getClass().getName() + "): " + exception.getMessage() + "/" + fileName);
        // Exits the whole JVM with status 0.
        System.exit(0);	// Resources missing
      }
    }
    return null;
  }

  /**
   * Reads the resources found in the file <code>fileName</code>
   * by deserialization into the <code>xmlItem</code>.
   * 
   * @param xmlItem destination item
   * @param fileName resources file
   * @param verbose verbosity option
   */
  public static void readResource(ClassLoader classLoader, XMLItem xmlItem, String fileName,
    boolean verbose)
  {
    try
    {
      // A null stream ends in the catch below, at the latest when close is called.
      InputStream is = getInputStream(classLoader, fileName);
      if(xmlItem != null)
        xmlItem.read (new XMLParser(is, verbose));
      is.close();
      // With a null xmlItem nothing is read; the stream is still closed before the process exits.
      if(xmlItem == null)
      {
        System.out.println("Object for reading resource is null!");
        System.exit(0);	// Resources missing
      }
    }
    catch (Exception e)
    {
      System.out.println("Resources XML (" + e.getClass().getName() + "): " + e.getMessage());
      // Any read failure ends the process; callers never see an exception.
      System.exit(0);	// Resources missing
    }
  }

  /**
   * Reads the resources found in the file <code>fileName</code>
   * by deserialization into the <code>xmlItem</code>.
   * 
   * @param xmlItem destination item
   * @param fileName resources file
   */
  public static void readResource(ClassLoader classLoader, XMLItem xmlItem, String fileName)
  {
    readResource(classLoader, xmlItem, fileName, false);
  }

  /**
   * Returns the vector of strings from the line.
   */
  public static Vector<String> getLineStrings(String line, char delimiter, int skipAtBegining)
  {
    // Splits at every delimiter and trims each piece. The first skipAtBegining pieces are dropped,
    // but the last piece is always kept. " a; b ;c" with ';' and skip 1 gives [b, c]. An empty
    // line gives one empty string; a trailing delimiter gives a trailing empty string.
    String string;
    int index;
    Vector<String> strings = new Vector<String>();
    while(true)
    {
      index = line.indexOf(delimiter);
      if(index < 0) // end of string
      {
        string = line.trim();	
        strings.addElement(string);
        break;
      }
      string =  line.substring(0, index).trim();
      line = line.substring(index + 1);

      if(skipAtBegining > 0)
        skipAtBegining--;
      else
        strings.addElement(string);
    }
    return strings;
  }

  /**
   * Returns the vector of strings from the line.
   */
  public static Vector<String> getLineStrings(String line, char delimiter)
  {
    return getLineStrings(line, delimiter, 0);
  }

  /**
   * Goes to sleep for <code>milliseconds</code>.
   *
   * @param milliseconds milliseconds to wait
   */
  public static void delay(long milliseconds)
  {
    try
    {
      // An interrupt ends the wait early; the exception is only printed, so callers cannot tell
      // the delay was shorter.
      Thread.sleep(milliseconds);
    }
    catch(Exception e)
    { e.printStackTrace(); }
  }

  /**
   * Generates the appropriate indent string for the <code>indent</code>.
   * Each increment of indent means two white spaces.
   * 
   * @param indent indent level
   * @return spaces
   */
  public static String getIndentString(int indent)
  {
    // Indent 3 gives six spaces; zero or negative gives an empty string.
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < indent; i++)
      sb.append("  ");
    return sb.toString();
  }

  /**
   * Replaces all <code>pattern</code> occurencies in <code>string</code> by <code>replacement</code>
   * @param string source string
   * @param pattern pattern
   * @param replacement replacement
   * @return string with replacements
   */
  public static String replaceAll(String string, String pattern, String replacement)
  {
    // Plain-text replacement, whereas String.replaceAll takes a regular expression. The scan
    // resumes after each match, so matches do not overlap and inserted text is never rescanned:
    // replacing aa in aaa with X gives Xa. The pattern must be non-empty, since an empty pattern
    // is found at the same position each time and the loop never ends.
    StringBuffer sb = new StringBuffer();
    int currentPostion = 0;
    int position;
    while(true)
    {
      position = string.indexOf(pattern, currentPostion);
      if(position < 0)
        break;

      sb.append(string.substring(currentPostion, position));
      sb.append(replacement);
      currentPostion = position + pattern.length();
    }
    sb.append(string.substring(currentPostion));
    return sb.toString();
  }

  /**
   * Sets component to the screen center.
   * @param component component to be centered
   * @param xOffset horizontal offset from center
   * @param yOffset vertical offset from center
   */
  public static void setCentralLocation(Component component, int xOffset, int yOffset)
  {
    // Screen width 1920 and component width 400 give x = (1920 - 400) / 2 = 760, plus xOffset. The
    // current size is used, so the component must be sized first.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    component.setLocation((screenSize.width - component.getSize().width) / 2 + xOffset, 
    	(screenSize.height - component.getSize().height) / 2 + yOffset);
  }

  /**
   * Sets component to the screen center.
   * @param component component to be centered
   */
  public static void setCentralLocation(Component component)
  {
    setCentralLocation(component, 0, 0);
  }

  /**
   * Repacks the window because of the changes in components like dialogue.
   *
   * @param component component that is changed
   */
  public static void packWindow(Component component)
  {
    // Does nothing when the component is not yet in a window.
    Window window = (Window)SwingUtilities.getRoot(component);
    if(window != null)
      window.pack();
  }

  /**
   * Close the window.
   *
   * @param window window
   */
  public static void closeWindow(Window window)
  {
    // WINDOW_CLOSING runs the window's listeners and default close operation as if the user closed
    // it.
    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
  }

  /**
   * Sets to fit for every table column (width)
   */
  public static void setWidthToFit(JTable table, int maxWidth)
  {
    TableColumnModel tableColumnModel = table.getTableHeader().getColumnModel();
    TableColumn tableColumn;
    String label;

    for(int idx = 0; idx < tableColumnModel.getColumnCount(); idx++)	
    {
      tableColumn = tableColumnModel.getColumn(idx);
      // Header values must be Strings, or this cast throws ClassCastException.
      label = (String)tableColumn.getHeaderValue();
  
      // Width fits the header text plus 5 pixels; cell contents are not measured.
      tableColumn.setPreferredWidth(table.getFontMetrics(table.getFont()).
        stringWidth(label) + 5);
      // A maxWidth of 0 or less leaves the maximum width unchanged.
      if(maxWidth > 0)
        tableColumn.setMaxWidth(maxWidth);
    }  
  }

  /**
   * Sets to fit for every table column (width)
   */
  public static void setWidthToFit(JTable table)
  {
    setWidthToFit(table, 0);
  }

  /**
   * Rounds  the <code>value</code> to the closest multiplier of <code>r</code>.
   *
   * @param value value
   * @param r rounding
   * @return rounding
   */
  public static double round(double value, double r)
  {
    // round(7.3, 0.5) = Math.round(14.6) * 0.5 = 7.5. Results can carry binary floating-point
    // error, e.g. with r = 0.1.
    return Math.round(value / r) * r;
  }

  /**
   * Composes string from items.
   *
   * @param strings strings
   * @return composed string
   */
  public static String compose(String[] strings)
  {
    StringBuffer sb = new StringBuffer();
    for (int c = 0; c < strings.length; c++)
    {
      // The separator goes only between items: {a, b, c} gives "a, b, c"; an empty array gives an
      // empty string.
      sb.append(strings[c])
        .append((c + 1 < strings.length ? ", " : ""));
    }
    return sb.toString();
  }

  public static void refresh(final JComponent component)
  {
    // Runs later on the event dispatch thread, so it can be called from any thread, and the
    // refresh has not happened yet on return.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        component.revalidate();
        component.repaint();
      }
    });
  }

  public static void repaint(final JComponent component)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        component.repaint();
      }
    });
  }

  /**
   * Updates preferred witdh to the minimal width
   */
  public static Dimension updatePreferredWidth(Dimension preferredSize, int minimumWidth)
  {
    // The passed Dimension is changed in place and also returned.
    if(preferredSize.getWidth() < minimumWidth)
      preferredSize.setSize(minimumWidth, preferredSize.getHeight());
    return preferredSize;
  }

  /**
   * Updates preferred height to the minimal height
   */
  public static Dimension updatePreferredHeight(Dimension preferredSize, int minimumHeight)
  {
    if(preferredSize.getHeight() < minimumHeight)
      preferredSize.setSize(preferredSize.getWidth(), minimumHeight);
    return preferredSize;
  }
}
