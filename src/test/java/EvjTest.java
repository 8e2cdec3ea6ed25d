/*
 * Drives the whole program from one start-up: Evj.main opens the window and its first simulation,
 * and a queue observer added to the frame collects each nexus so tests can wait for them. Tests
 * swap in simulations with fresh(), steer them through Evj's static requests or by clicking
 * controls on the event thread, and read state from the nexuses or, holding the simulator's lock,
 * from its fields. All tests share the one frame, queue and Evj state. untilQuiet() treats 1.5
 * seconds without a nexus as a suspended simulation.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 *	The program as Evj.main starts it, under a display (Xvfb): the
 *	window, the simulation and the controls.
 */

public class EvjTest
{

	private static final LinkedBlockingQueue<Nexus> nexuses = new LinkedBlockingQueue<Nexus>();
	private static MainFrame frame;
	private static Nexus first;						// the first nexus of the program


	@BeforeClass
	public static void start() throws Exception
	{
		// The simulator sends holding Evj's class lock: the observer is
		// there before its first nexus.

		synchronized (Evj.class)
		{
			Evj.main(new String[0]);
			// Evj.main returns no frame, so it is found among the open frames.
			for (Frame f : Frame.getFrames())
				if (f instanceof MainFrame) frame = (MainFrame)f;
			frame.observers.add(nexuses::add);
		}

		// first keeps the start-up simulation's generation-0 nexus for the start test, since later
		// tests clear the queue.
		first = next();
	}


	// Helpers ------------------------------------------------------------

	private static Nexus next() throws InterruptedException
	{
		// A 30-second wait fails the test instead of hanging if nothing is sent.
		Nexus nexus = nexuses.poll(30, TimeUnit.SECONDS);
		assertNotNull("no nexus came", nexus);
		return nexus;
	}

	private static List<Nexus> untilQuiet() throws InterruptedException
	{
		List<Nexus> list = new ArrayList<Nexus>();
		// Collects until 1.5 seconds pass with no nexus, so an empty result means the simulation
		// stayed suspended that long.
		for (Nexus n; (n = nexuses.poll(1500, TimeUnit.MILLISECONDS)) != null; ) list.add(n);
		return list;
	}

	private static Simulator fresh(Param p) throws Exception
	{
		synchronized (Evj.class)
		{
			Evj.newSimulation(p);
			// Clearing while still holding the class lock, under which the simulator sends,
			// discards anything queued earlier, so the nexus checked next comes from after the
			// switch.
			nexuses.clear();
		}

		// Each simulation's run() sends a generation-0 nexus before it waits for a request, so
		// this confirms the switch and leaves the queue empty.
		assertEquals(0, next().generation);
		return sim();
	}

	private static Simulator sim() throws Exception
	{
		// Evj keeps the current simulator in a private static field, read here by reflection.
		Field field = Evj.class.getDeclaredField("sim");
		field.setAccessible(true);
		return (Simulator)field.get(null);
	}

	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test)
	{
		for (Component child : c.getComponents())
		{
			// Depth-first search, returning the first match in component order.
			if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container)child, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static AbstractButton button(Container c, String text)
	{
		// Menus are skipped because a menu title such as "Help" would otherwise match before the
		// item of the same text.
		AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()) && !(x instanceof JMenu));
		// Menu items sit in popup menus that are not in the frame's component tree, so each menu's
		// popup is searched too.
		if (b == null && c == frame)
			for (int i = 0; b == null && i < frame.getJMenuBar().getMenuCount(); i++)
				b = find(frame.getJMenuBar().getMenu(i).getPopupMenu(), AbstractButton.class, x -> text.equals(x.getText()));
		assertNotNull(text, b);
		return b;
	}

	private static void click(Container c, String text)
	{
		AbstractButton b = button(c, text);
		// The click runs later on the event thread without waiting, so a modal dialog it opens
		// does not block the test thread.
		SwingUtilities.invokeLater(b::doClick);
	}

	private static Window window(Predicate<Window> test) throws InterruptedException
	{
		// Polls up to 300 times, 100 ms apart, for about 30 seconds in all.
		for (int i = 0; i < 300; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && test.test(w)) return w;
		fail("no such window");
		return null;
	}

	private static JDialog dialog(String title) throws InterruptedException
	{
		return (JDialog)window(w -> w instanceof JDialog && title.equals(((JDialog)w).getTitle()));
	}

	// the field right after the label in the new-simulation form
	private static Component field(JDialog d, String label)
	{
		JLabel l = find(d, JLabel.class, x -> label.equals(x.getText()));
		Container form = l.getParent();
		// The form's grid holds label, field pairs, so the field is the component after its label.
		for (int i = 0; i < form.getComponentCount(); i++)
			if (form.getComponent(i) == l) return form.getComponent(i + 1);
		return null;
	}


	// The start ----------------------------------------------------------

	@Test
	public void startShowsANewSimulationAtGenerationZero() throws Exception
	{
		assertTrue(frame.isShowing());
		assertEquals("Evj 2.35", frame.getTitle());
		assertEquals(0, first.generation);
		assertEquals(64, first.population);
		assertEquals(256, first.chromosome.length);
		assertEquals(1000, first.cycles);

		// a layout pass keeps the threshold area beside its header
		DataStatPanel panel = find(frame, DataStatPanel.class, x -> true);
		JTextArea threshold = find(panel, JTextArea.class, x -> true);
		// invokeAndWait returns only after paint and doLayout have run on the event thread, so the
		// bounds read next are the laid-out ones.
		SwingUtilities.invokeAndWait(() -> {
			panel.paint(new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB).getGraphics());
			panel.doLayout();
		});
		assertEquals(new Rectangle(130, 236, 80, 20), threshold.getBounds());
	}


	// The simulation -----------------------------------------------------

	@Test
	public void layoutAndFoundersFollowTheParameters() throws Exception
	{
		Param p = new Param();
		p.setInteger(3, 400);
		p.setBoolean(1, true);
		p.setInteger(2, 3);
		p.reset();
		Simulator s = fresh(p);

		assertEquals(0, s.genePos);
		// With site width 6 and weight width 5 the matrix is 4*6*5 = 120 bases, the threshold adds
		// 5, so the available region starts at 125.
		assertEquals(4 * 6 * 5, s.thresholdPos);
		assertEquals(4 * 6 * 5 + 5, s.availablePos);

		int count = 0;
		for (int pos = 0; pos < 400; pos++)
			if (s.positive[pos])
			{
				count++;
				// A site starts no later than 400 - 6, so its six bases end inside the 400-base
				// chromosome.
				assertTrue(pos >= s.availablePos && pos <= 400 - 6);
			}
		assertEquals(16, count);

		for (int i = 3; i < 64; i++)
			assertArrayEquals(s.population[i % 3].chromosome, s.population[i].chromosome);
		assertFalse(java.util.Arrays.equals(s.population[0].chromosome, s.population[1].chromosome));
	}

	@Test
	public void posInfoOfAScoredCreatureIsWholeAndSorted() throws Exception
	{
		Simulator s = fresh(new Param());
		PosInfo[] info;

		// Holding the simulator's lock keeps a generation from rescoring the creature while it is
		// read.
		synchronized (s) { info = s.population[5].getPosInfo(1, s.positive); }

		for (int i = 0; i < info.length; i++)
		{
			assertNotNull(info[i]);
			if (i > 0) assertTrue(info[i - 1].pos <= info[i].pos);
		}
		assertEquals(1, info[0].kind);
		// With the defaults the threshold lies at 120, right after the weight matrix.
		assertTrue(java.util.Arrays.stream(info).anyMatch(x -> x.kind == 2 && x.pos == 120));
		assertEquals(16, java.util.Arrays.stream(info).filter(x -> x.kind == 3 || x.kind == 4).count());
	}

	@Test
	public void selectionBringsMistakesDownUntilPerfection() throws Exception
	{
		Param p = new Param();
		p.setBoolean(13, true);
		// A cycle limit far beyond reach leaves perfection as the only stop.
		p.setInteger(11, 100000);
		Simulator s = fresh(p);
		int before = s.bestMistakes;

		Evj.setSpeed(Simulator.topSpeed);
		List<Nexus> run = untilQuiet();

		synchronized (s) { assertEquals(0, s.bestMistakes); }
		assertTrue(before > 0);
		Nexus last = run.get(run.size() - 1);
		assertTrue(last.generation < 100000);
		// Each generation replaces 64 / 2 = 32 creatures, one birth and one death apiece.
		assertEquals(32 * last.generation, last.births);
		assertEquals(last.births, last.deaths);
		assertTrue(last.selectionDeaths > 0 && last.selectionDeaths < last.deaths);
	}

	@Test
	public void convergenceStopsAtOncePerfecgenceNeedsPerfectionToo() throws Exception
	{
		Param p = new Param();
		p.setBoolean(14, true);
		// stopped() is checked before the first generation and the generation-0 nexus is already
		// sent, so the run suspends at 0 without sending.
		p.Rfreq = -1000;						// converged from the start
		Simulator s = fresh(p);
		Evj.setSpeed(Simulator.topSpeed);
		assertTrue(untilQuiet().isEmpty());
		assertEquals(0, s.generation);

		p = new Param();
		p.setBoolean(15, true);
		// Perfecgence also needs zero mistakes, so the test expects the run to reach the 20-cycle
		// limit.
		p.setInteger(11, 20);
		p.Rfreq = -1000;
		fresh(p);
		Evj.setSpeed(Simulator.topSpeed);
		List<Nexus> run = untilQuiet();
		assertEquals(20, run.get(run.size() - 1).generation);
	}

	@Test
	public void requestsStepPauseRunToCyclesAndQuit() throws Exception
	{
		Simulator s = fresh(new Param());

		Evj.setSpeed(Evj.step);
		// Step runs one generation and falls back to pause, whose branch sends a nexus because
		// generation 1 is not yet sent.
		assertEquals(1, next().generation);
		assertTrue(untilQuiet().isEmpty());

		// A slow speed waits between generations; pause holds the run.

		Evj.setSpeed(5);
		Thread.sleep(1200);
		Evj.setSpeed(Evj.pauseByButton);
		untilQuiet();
		int held = s.generation;
		assertTrue(held >= 3 && held <= 5);
		assertTrue(untilQuiet().isEmpty());
		assertEquals(held, s.generation);

		// Cycles end the run at that generation, with a nexus every
		// update-frequency generations and one when it suspends.

		Evj.setCycles(held + 25);
		Evj.setUpdateFreq(10);
		Evj.setSpeed(Simulator.topSpeed);
		List<Nexus> run = untilQuiet();
		// Back to 1 so later tests see a nexus each generation.
		Evj.setUpdateFreq(1);
		for (int i = 0; i < run.size() - 1; i++) assertEquals(0, run.get(i).generation % 10);
		assertEquals(held + 25, run.get(run.size() - 1).generation);

		// After the kill no request moves the simulation, and its thread is expected to end within
		// the 5-second join.
		Evj.killSimulation();
		Evj.setSpeed(Simulator.topSpeed);
		assertTrue(untilQuiet().isEmpty());
		assertEquals(held + 25, s.generation);
		s.join(5000);
		assertFalse(s.isAlive());
	}


	// The window ---------------------------------------------------------

	@Test
	public void controlsReachTheRunningSimulation() throws Exception
	{
		fresh(new Param());

		click(frame, "Step");
		assertEquals(1, next().generation);

		click(frame, "Perfection");
		click(frame, "Selection");
		// The clicks run later on the event thread; the sleep lets them reach Evj before the set
		// is copied.
		Thread.sleep(500);
		Param p = new Param();
		Evj.copyCurrentParam(p);
		assertTrue(p.getBoolean(13));
		assertFalse(p.getBoolean(9));

		click(frame, "Restart");
		Nexus restarted = next();
		assertEquals(0, restarted.generation);
		Evj.copyCurrentParam(p);
		assertTrue(p.getBoolean(13));
		click(frame, "Selection");
	}

	@Test
	public void newSimulationDialogStartsAnEditedSetAndRefusesAnEmptyField() throws Exception
	{
		fresh(new Param());

		click(frame, "New simulation...");
		JDialog d = dialog("New simulation");
		SwingUtilities.invokeAndWait(() -> {
			((JTextField)field(d, "Chromosome length")).setText("512");
			((AbstractButton)field(d, "Founder model")).setSelected(true);
		});
		click(d, "OK");
		Nexus n = next();
		assertEquals(512, n.chromosome.length);
		assertTrue(n.useFounder);

		Simulator s = sim();
		click(frame, "New simulation...");
		JDialog e = dialog("New simulation");
		SwingUtilities.invokeAndWait(() -> ((JTextField)field(e, "Population")).setText(""));
		click(e, "OK");
		// The refusal is a second dialog, told from the form by its label text.
		JDialog refusal = (JDialog)window(w -> w instanceof JDialog && w != e
			&& find((JDialog)w, JLabel.class, x -> "Population is not a number.".equals(x.getText())) != null);
		click(refusal, "OK");
		// A refused set starts nothing: no nexus arrives and the same simulator stays alive.
		assertTrue(untilQuiet().isEmpty());
		assertSame(s, sim());
		assertTrue(s.isAlive());
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception
	{
		click(frame, "Help");
		Window w = window(x -> x instanceof PopupHTMLbrowser);
		JEditorPane page = find((PopupHTMLbrowser)w, JEditorPane.class, x -> true);
		for (int i = 0; i < 50 && !page.getText().contains("Evj help"); i++) Thread.sleep(100);
		assertTrue(page.getText().contains("Evj help"));
		// Resource.initialize() turned help.url into an absolute class-path URL, so it opens
		// directly.
		new java.net.URL(Resource.get("help.url")).openStream().close();
		w.dispose();

		click(frame, "About");
		JDialog about = dialog("About Evj");
		assertNotNull(find(about, JLabel.class, x -> x.getText().contains("Evj 2.35<br>")));
		click(about, "OK");
	}

}

//~ end of file ---------------------------------------------------------------
