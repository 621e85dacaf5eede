/*
 * Drives the window program through its Swing components as a user would: each test starts a
 * GMOMain on the event thread, finds buttons by their text or action name, clicks them, and waits
 * until the status label, the solution area or a dialog shows the expected state. Steps that touch
 * components run through edt on the event dispatch thread, while clicks that open a modal dialog
 * go through later, so the test thread stays free to find and close that dialog. Every test starts
 * and ends with gmo.dsk deleted and every window disposed, so one test's saved desktop and windows
 * never reach the next.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utilities.VerticalFlowPanel;

/**
 * The window program as a user drives it; needs a display (Xvfb will do).
 */
public class GMOMainTest {

	/**
	 * Each test gets its own folder for generated tables and for paths that must not exist; JUnit
	 * removes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A relative path, so it lies in the working directory; startReloadsTheLastTable writes a
	 * desktop here that the next start reads, and the save in recentTablesSurviveASaveAndANewStart
	 * must be found here by the restart.
	 */
	private final File desktopFile = new File("gmo.dsk");
	private File table;

	@Before
	public void freshStart() throws Exception {
		desktopFile.delete();
		// toURI turns the class path resource into a File, which only works while the resource is
		// a plain file on disk; a File is needed because the chooser selects it and the status
		// label is compared with its absolute path.
		table = new File(getClass().getClassLoader().getResource("screening.tab").toURI());
	}

	@After
	public void closeWindows() throws Exception {
		// Leftover dialogs, popups or the help frame would otherwise still be found by allVisible
		// in the next test.
		disposeWindows();
		desktopFile.delete();
	}

	private static void disposeWindows() throws Exception {
		edt(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	/**
	 * Lets the lambdas handed to edt throw checked exceptions, which a Runnable cannot.
	 */
	private interface Step {
		void run() throws Exception;
	}

	private static void edt(Step step) throws Exception {
		// invokeAndWait blocks the test thread until the step has run; an exception from the step
		// is rethrown as a RuntimeException, which invokeAndWait reports as an
		// InvocationTargetException, so the test fails instead of going on.
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception exception) {
				throw new RuntimeException(exception);
			}
		});
	}

	/** For clicks that open a modal dialog, which would hold invokeAndWait. */
	private static void later(Runnable click) {
		// invokeLater returns at once, so the test thread can wait for the modal dialog that the
		// click opens and close it.
		SwingUtilities.invokeLater(click);
	}

	/**
	 * Polls the condition every 50 ms from the test thread for at most 60 seconds, failing with
	 * the given description once that time has passed.
	 */
	private static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what);
			Thread.sleep(50);
		}
		// The empty step returns only after every event queued before it has been handled, so
		// updates posted together with the change that met the condition are also in place.
		edt(() -> { });
	}

	/**
	 * Depth-first, the root before its children and children in container order, so the first
	 * element is the outermost match.
	 */
	private static <C> List<C> find(Component root, Class<C> type) {
		List<C> found = new ArrayList<C>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	private static <C> List<C> allVisible(Class<C> type) {
		List<C> found = new ArrayList<C>();
		// Only showing windows count, so a dialog that has just been closed or a disposed frame is
		// not found again.
		for (Window window : Window.getWindows())
			if (window.isShowing())
				found.addAll(find(window, type));
		return found;
	}

	private static <C> C visible(Class<C> type) {
		List<C> found = allVisible(type);
		// Null instead of an exception, so waitFor conditions can test for a component that is not
		// there yet.
		return found.isEmpty() ? null : found.get(0);
	}

	private static AbstractButton button(Component root, String name) {
		for (AbstractButton button : find(root, AbstractButton.class)) {
			Action action = button.getAction();
			// && binds tighter than ||, so the action's NAME is looked at only when the button has
			// an action; either the button text or that name may match.
			if (name.equals(button.getText()) || action != null && name.equals(action.getValue(Action.NAME)))
				return button;
		}
		// Thrown also from inside waitFor conditions, which then fail the test at once instead of
		// waiting.
		throw new AssertionError("no button " + name);
	}

	private static void click(Component root, String name) throws Exception {
		// doClick runs the button's listeners before returning, so work done on the event thread
		// is finished when click returns; a click that opens a modal dialog would not return and
		// must use later.
		edt(() -> button(root, name).doClick());
	}

	private static JCheckBox box(Component root, String name) {
		// Throws ClassCastException when the named button is not a check box.
		return (JCheckBox) button(root, name);
	}

	private static void rightClick(JCheckBox box) throws Exception {
		// Only a press of the right button at 5,5 with one click is sent, no release; the
		// inspection tests use it to switch an assay box between its black and gray states.
		edt(() -> box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3)));
	}

	/** Reads and closes the message dialog that is open or about to open. */
	private static String closeMessage() throws Exception {
		// The pane is looked for among showing windows, so the dialog must already be visible or
		// appear within the waitFor limit.
		waitFor("a message", () -> visible(JOptionPane.class) != null);
		JOptionPane pane = visible(JOptionPane.class);
		Object message = pane.getMessage();
		// Setting the value of the option pane closes the dialog that shows it.
		edt(() -> pane.setValue(JOptionPane.OK_OPTION));
		// A message given as an array yields its first element as text.
		return String.valueOf(message instanceof Object[] ? ((Object[]) message)[0] : message);
	}

	private static GMOMain start() throws Exception {
		// A one-element array lets the lambda on the event thread hand the new object back to the
		// test thread.
		GMOMain[] started = new GMOMain[1];
		edt(() -> started[0] = new GMOMain());
		return started[0];
	}

	private static JFrame frame(GMOMain main) {
		return (JFrame) SwingUtilities.getWindowAncestor(main.getSearchTab());
	}

	private static String status(GMOMain main) {
		List<JLabel> labels = find(frame(main), JLabel.class);
		// The last label in depth-first order is read as the status line, which after a load holds
		// the table's absolute path.
		return labels.get(labels.size() - 1).getText();
	}

	private static JTextArea solution(GMOMain main) {
		// The first text area of the search tab that is not the definition area is taken as the
		// solution output.
		for (JTextArea area : find(main.getSearchTab(), JTextArea.class))
			if (area != main.getSearchTab().getDefinitionTextArea())
				return area;
		throw new AssertionError("no solution area");
	}

	private static String checkMessages(GMOMain main) {
		// The first text area of the inspection tab receives what Check consistency reports.
		return find(main.getInspectionTab(), JTextArea.class).get(0).getText();
	}

	private static JFileChooser openChooser(GMOMain main) throws Exception {
		// The chooser is a modal dialog, so the click must not block the test thread.
		later(() -> button(frame(main), "Load a table").doClick());
		waitFor("the file chooser", () -> visible(JFileChooser.class) != null);
		return visible(JFileChooser.class);
	}

	private static void load(GMOMain main, File table) throws Exception {
		JFileChooser chooser = openChooser(main);
		edt(() -> {
			chooser.setSelectedFile(table);
			// approveSelection closes the chooser and lets the program read the chosen file.
			chooser.approveSelection();
		});
		// If the status already shows this path, the wait ends at once.
		waitFor("the table to load", () -> table.getAbsolutePath().equals(status(main)));
	}

	/** Two soy GMOs and one assay that amplifies both. */
	private File otherTable() throws Exception {
		File other = folder.newFile("other.tab");
		try (PrintWriter writer = new PrintWriter(other)) {
			// A header, then two rows that Data skips like the units and notes rows in DataTest,
			// then G1 and G2, both soy at 0.5, both amplified by A.
			writer.print("GMO\tSpecies\tFrequency\tA\n\t\t\t\n\t\t\t\nG1\tSoy\t0.5\t1\nG2\tSoy\t0.5\t1\n");
		}
		return other;
	}

	private static void findAssays(GMOMain main, String end) throws Exception {
		click(frame(main), "Find assays");
		// The end text alone is not enough: the search is done only when Find assays is enabled
		// again.
		waitFor(end, () -> solution(main).getText().contains(end) && button(frame(main), "Find assays").isEnabled());
	}

	@Test
	public void startReloadsTheLastTable() throws Exception {
		Desktop desktop = new Desktop();
		// The table becomes the most recent file of a desktop written to the file start reads, so
		// the new window loads it without a chooser.
		desktop.updateRecentFile(table.getAbsolutePath());
		new XStreamInputOutput(Desktop.class).write(desktop, desktopFile);

		GMOMain main = start();

		JFrame frame = frame(main);
		for (String name : new String[] {"Load a table", "Load a recent table", "Help"})
			button(frame, name);
		JTabbedPane tabs = find(frame, JTabbedPane.class).get(0);
		assertEquals("Search", tabs.getTitleAt(0));
		assertEquals("Inspection", tabs.getTitleAt(1));
		assertEquals(table.getAbsolutePath(), status(main));
		// The status shows the reloaded table, whose species gave the search tab two check boxes.
		assertEquals(2, main.getSearchTab().getSpeciesCheckBox().length);

		// Neither a file nor a class path resource of that name.
		try {
			// read takes a class loader and a path and throws FileNotFoundException when neither a
			// file nor a resource of that name exists.
			new XStreamInputOutput(Desktop.class).read(getClass().getClassLoader(), new File(folder.getRoot(), "none.dsk").getPath());
			fail("a missing desktop file must be told");
		} catch (FileNotFoundException expected) {
			// the name is found nowhere
		}
	}

	@Test
	public void loadATableOrHearItIsNotFound() throws Exception {
		GMOMain main = start();

		JFileChooser chooser = openChooser(main);
		assertEquals("GMO table", chooser.getFileFilter().getDescription());
		// The filter matches the .tab ending regardless of case: maize.TAB is accepted, maize.txt
		// is not.
		assertTrue(chooser.getFileFilter().accept(new File("maize.TAB")));
		assertFalse(chooser.getFileFilter().accept(new File("maize.txt")));
		edt(() -> {
			chooser.setSelectedFile(new File(folder.getRoot(), "none.tab"));
			chooser.approveSelection();
		});
		// Choosing a missing file leaves the table unloaded and shows this message, which
		// closeMessage acknowledges.
		assertEquals("File not found", closeMessage());

		load(main, table);

		String data = main.getSearchTab().getDefinitionTextArea().getText();
		// The definition area lists each GMO with its species and a percent frequency, and each
		// assay with its bracketed GMOs.
		assertTrue(data.startsWith("MON810: Maize 2.0%\n"));
		assertTrue(data.contains("PAT: [Bt11] [RF3] \n"));
		assertEquals("Maize", main.getSearchTab().getSpeciesCheckBox()[0].getText());
		box(main.getInspectionTab(), "Rapeseed");
	}

	@Test
	public void recentTablesSurviveASaveAndANewStart() throws Exception {
		GMOMain main = start();
		// With no recent table the click opens a message dialog, so it must not block.
		later(() -> button(frame(main), "Load a recent table").doClick());
		assertEquals("No recent table available!", closeMessage());

		File other = otherTable();
		load(main, table);
		// other is loaded last, so it becomes the most recent table.
		load(main, other);
		// What closing the window does before the program exits.
		Method saveDesktop = GMOMain.class.getDeclaredMethod("saveDesktop");
		saveDesktop.setAccessible(true);
		// saveDesktop is private; reflection calls it as closing the window would, without the
		// program exiting.
		saveDesktop.invoke(main);
		disposeWindows();

		GMOMain restarted = start();

		assertEquals(other.getAbsolutePath(), status(restarted));
		click(frame(restarted), "Load a recent table");
		// The two recent tables are the only menu items showing, most recent first.
		List<JMenuItem> items = allVisible(JMenuItem.class);
		assertEquals(2, items.size());
		assertEquals(other.getAbsolutePath(), items.get(0).getText());
		edt(() -> items.get(1).doClick());
		// Checked without waiting: loading through the menu item is finished when doClick returns
		// on the event thread.
		assertEquals(table.getAbsolutePath(), status(restarted));
	}

	@Test
	public void helpOpensTheHelpSet() throws Exception {
		GMOMain main = start();

		click(frame(main), "Help");

		waitFor("the help window", () -> visible(JHelp.class) != null);
		JHelp help = visible(JHelp.class);
		assertEquals("GMO screening - Help", ((JFrame) SwingUtilities.getWindowAncestor(help)).getTitle());
		// The help set opens at the entry whose id is overview.
		assertEquals("overview", help.getModel().getCurrentID().id);
	}

	@Test
	public void tickedSpeciesListTheirGMOsAndScreeningAssays() throws Exception {
		GMOMain main = start();
		load(main, table);

		// Ticking Maize alone lists its four GMOs and the two screening assays that reach them,
		// each with a percentage.
		edt(() -> box(main.getSearchTab(), "Maize").doClick());
		assertEquals("GMOs (4):\n  [MON810] [Bt11] [GA21] [NK603] \n"
				+ "Screening assays (2):\n  [P35S](95.080%) [TNOS](94.109%) \n\n", solution(main).getText());

		click(main.getSearchTab(), "Select all");
		// Both species give seven GMOs and five screening assays.
		assertTrue(solution(main).getText().startsWith("GMOs (7):"));
		assertTrue(solution(main).getText().contains("Screening assays (5):"));

		click(main.getSearchTab(), "Unselect all");
		assertFalse(box(main.getSearchTab(), "Maize").isSelected());
		assertTrue(solution(main).getText().startsWith("GMOs (0):"));
	}

	@Test
	public void findAssaysProvesTheCheapestScreening() throws Exception {
		GMOMain main = start();
		// Before any table the search has nothing to do, and the button comes back.
		click(frame(main), "Find assays");
		// Without a table the search still ends: getSelectAssays is set and the button is enabled
		// again.
		waitFor("Find assays to come back", () -> main.getSearchTab().getSelectAssays() != null
				&& button(frame(main), "Find assays").isEnabled());

		load(main, table);
		click(main.getSearchTab(), "Select all");
		findAssays(main, "Proved!");

		String text = solution(main).getText();
		// 173.74 is the expected cost, 240.08 the cost without screening and 27.63% the saving,
		// since 1 - 173.74 / 240.08 = 0.2763.
		assertTrue(text.contains("Solution: 173.74 (240.08, 27.63%)\n[P35S] [TNOS] [CTP2] (100%, 7/7) \n"));
		// 155.36 is one run of three assays, 21.18 * 3 + 91.82; the endsWith check makes the NNN
		// line come directly before the first NNP line and the tail.
		assertTrue(text.endsWith("Proved!\n\n155.36\n  NNN 0.88584 0 0 0\n" + text.substring(text.indexOf("  NNP"))));
		assertTrue(text.endsWith("  probability sum: 100%\n173.73515\n"));
	}

	@Test
	public void interruptStopsARunningSearch() throws Exception {
		// Twenty GMOs and assays: a search of over a minute.
		File big = folder.newFile("big.tab");
		try (PrintWriter writer = new PrintWriter(big)) {
			StringBuilder header = new StringBuilder("GMO\tSpecies\tFrequency");
			for (int a = 0; a < 20; a++)
				header.append("\tA" + a);
			writer.print(header + "\n\n\n");
			for (int g = 0; g < 20; g++) {
				// Frequencies cycle 0.01 to 0.05 with g % 5, so G0 and G5 both get 0.01.
				writer.print("G" + g + "\tMaize\t0.0" + (1 + g % 5));
				for (int a = 0; a < 20; a++)
					writer.print(new Random(g * 1000 + a).nextInt(10) < 3 ? "\t1" : "\t0");
				writer.print("\n");
			}
		}
		GMOMain main = start();
		load(main, big);
		click(main.getSearchTab(), "Select all");

		click(frame(main), "Find assays");
		// A first solution shows the search is running before it is interrupted.
		waitFor("a first screening", () -> solution(main).getText().contains("Solution: "));
		long interrupted = System.currentTimeMillis();
		click(frame(main), "Interrupt search");

		waitFor("Interrupted!", () -> solution(main).getText().contains("Interrupted!") && button(frame(main), "Find assays").isEnabled());
		// The interrupt must end the search within 20 seconds and leave it unproved.
		assertTrue(System.currentTimeMillis() - interrupted < 20000);
		assertFalse(solution(main).getText().contains("Proved!"));
	}

	@Test
	public void transferCopiesSpeciesAndTheBestScreening() throws Exception {
		GMOMain main = start();
		load(main, table);
		InspectionTab inspection = main.getInspectionTab();
		// A transfer before any search must leave the inspection tab unticked, as checked after
		// the search.
		click(main.getSearchTab(), "Transfer solution");
		click(main.getSearchTab(), "Select all");
		findAssays(main, "Proved!");
		assertFalse(box(inspection, "Maize").isSelected());

		click(main.getSearchTab(), "Transfer solution");

		assertTrue(box(inspection, "Maize").isSelected() && box(inspection, "Rapeseed").isSelected());
		for (String assay : new String[] {"P35S", "TNOS", "CTP2"})
			assertEquals(Color.black, box(inspection, assay).getForeground());
		for (String assay : new String[] {"BAR", "PAT"})
			assertEquals(Color.gray, box(inspection, assay).getForeground());
		// Every GMO is amplified by an active assay not yet positive, so none needs its own test.
		assertEquals(Color.green.darker(), box(inspection, "GT73").getForeground());
	}

	@Test
	public void checkConsistencyReportsWhatTheResultsContradict() throws Exception {
		GMOMain main = start();
		// Before any table there is nothing to contradict.
		click(main.getInspectionTab(), "Check consistency");
		assertEquals("No inconsistency found!\n", checkMessages(main));
		load(main, table);
		InspectionTab inspection = main.getInspectionTab();
		click(inspection, "Select all");

		click(inspection, "Check consistency");
		assertEquals("No inconsistency found!\n", checkMessages(main));

		// Two positive event-specific tests in one species.
		assertEquals(Color.red, box(inspection, "MON810").getForeground());
		edt(() -> box(inspection, "MON810").doClick());
		edt(() -> box(inspection, "Bt11").doClick());
		click(inspection, "Check consistency");
		assertEquals("Potential stacked GM!\n  Maize: [MON810] [Bt11] \n", checkMessages(main));
		edt(() -> box(inspection, "MON810").doClick());
		// Clicking both boxes again returns them to their earlier state for the next case.
		edt(() -> box(inspection, "Bt11").doClick());

		// PAT positive, but P35S and BAR, active and negative, rule out both of its GMOs.
		edt(() -> box(inspection, "PAT").doClick());
		rightClick(box(inspection, "P35S"));
		rightClick(box(inspection, "BAR"));
		assertEquals(Color.black, box(inspection, "BAR").getForeground());
		// Negative active BAR turns RF3 dark green while GT73 stays red.
		assertEquals(Color.green.darker(), box(inspection, "RF3").getForeground());
		assertEquals(Color.red, box(inspection, "GT73").getForeground());
		click(inspection, "Check consistency");
		assertEquals("PAT suggests a positive GM but the other screening assays contradicts this!\n"
				+ "PAT suggests a positive GM but the events specific tests contradicts this!\n", checkMessages(main));

		// A right click makes BAR passive again: RF3 is no longer ruled out, and its positive
		// event-specific test explains PAT.
		rightClick(box(inspection, "BAR"));
		assertEquals(Color.gray, box(inspection, "BAR").getForeground());
		assertEquals(Color.red, box(inspection, "RF3").getForeground());
		// Marking RF3 gives PAT a GMO that explains its positive result.
		edt(() -> box(inspection, "RF3").doClick());
		click(inspection, "Check consistency");
		assertEquals("No inconsistency found!\n", checkMessages(main));
	}

	@Test
	public void anotherTableStartsBothTabsAfresh() throws Exception {
		GMOMain main = start();
		load(main, table);
		click(main.getSearchTab(), "Select all");
		findAssays(main, "Proved!");
		InspectionTab inspection = main.getInspectionTab();
		// A ticked assay from the first table must not survive the load of the next one.
		edt(() -> box(inspection, "P35S").doClick());

		load(main, otherTable());

		click(inspection, "Check consistency");
		assertEquals("No inconsistency found!\n", checkMessages(main));
		// Emptied so that P35S can only come from the search on the new table.
		edt(() -> solution(main).setText(""));
		findAssays(main, "Proved!");
		assertFalse(solution(main).getText().contains("P35S"));
	}

	@Test
	public void boxPanelsStackEveryAddedComponent() {
		VerticalFlowPanel panel = new VerticalFlowPanel();
		panel.add(new JCheckBox("A"));
		panel.add(new JCheckBox("B"), null);
		// Both add forms count, with or without a constraint.
		assertEquals(2, panel.getNumberOfComponents());
	}
}
