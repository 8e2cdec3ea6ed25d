/*
 * Builds the main window: a scrolling statistics panel that is also the first nexus observer, a
 * row of run buttons with speed and update-frequency controls, a row of parameter settings, and a
 * Simulation and Help menu. Each control forwards its change to a static Evj method, and the
 * window keeps no simulation state beyond the running flag. Snapshots come back through
 * acceptNexus(), which passes each one to the registered observers. newSimulation() edits a copy
 * of the current parameters in a dialog, checks it with Simulator.fits(), hands it to Evj and then
 * refreshes the setting controls.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 *	The main window: the statistics display and the controls of the
 *	simulation.
 */

public final class MainFrame extends JFrame
{

	// The observers shown each nexus

	final List<NexusObserver> observers = new CopyOnWriteArrayList<NexusObserver>();

	// The controls

	private JSlider speed								// speed of a run
		= new JSlider(Evj.pause, Simulator.topSpeed, Simulator.topSpeed);
	/**
	 * The minimum of 1 matters: the simulator sends a nexus when generation % updateFreq is 0, so
	 * a zero would divide by zero.
	 */
	private JSpinner updateFreq							// generations per display
		= new JSpinner(new SpinnerNumberModel(1, 1, 9999999, 1));
	private JSpinner cycles								// generations to run
		= new JSpinner(new SpinnerNumberModel(0, 0, 9999999, 100));
	private JCheckBox selection = new JCheckBox("Selection");
	private JCheckBox perfection = new JCheckBox("Perfection");
	private JCheckBox convergence = new JCheckBox("Convergence");
	private JCheckBox perfecgence = new JCheckBox("Perfecgence");

	/**
	 * The slider listener forwards a speed only while this is set, so moving the slider while
	 * paused or after Step does not restart the run.
	 */
	private boolean running = false;					// if true, Run was pressed
														// and not paused since


	/* --------------------------------------------------------------------
	 *	MainFrame() -- build and open the main window; full is true for
	 *	the stand-alone program, whose end it is.
	 * --------------------------------------------------------------------
	 */

	public MainFrame(boolean full)
	{
		super(Evj.facilityName + " " + Evj.facilityVersion);
		setDefaultCloseOperation(full ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);

		JScrollPane scrollPane = new JScrollPane();
		// The panel is both the scroll view and an observer, so each nexus reaches it through
		// acceptNexus().
		DataStatPanel panel = new DataStatPanel(scrollPane);
		scrollPane.setViewportView(panel);
		observers.add(panel);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Run sends the slider's current speed; Pause and Step clear running so later slider moves
		// stay local until Run is pressed again.
		buttons.add(button("Run", e -> { running = true; Evj.setSpeed(speed.getValue()); }));
		buttons.add(button("Pause", e -> { running = false; Evj.setSpeed(Evj.pauseByButton); }));
		buttons.add(button("Step", e -> { running = false; Evj.setSpeed(Evj.step); }));
		buttons.add(new JLabel("  Speed"));
		buttons.add(speed);
		buttons.add(new JLabel("  Update every"));
		buttons.add(updateFreq);
		buttons.add(new JLabel("generations"));

		JPanel settings = new JPanel(new FlowLayout(FlowLayout.LEFT));
		settings.add(new JLabel("Cycles"));
		settings.add(cycles);
		settings.add(selection);
		settings.add(perfection);
		settings.add(convergence);
		settings.add(perfecgence);

		JPanel controls = new JPanel(new GridLayout(2, 1));
		controls.add(buttons);
		controls.add(settings);

		// The first simulation runs on a new Param; listen only after
		// the controls show its values.

		setControls(new Param());
		speed.setMajorTickSpacing(1);
		speed.setSnapToTicks(true);
		speed.setPaintTicks(true);
		speed.addChangeListener(e -> { if (running) Evj.setSpeed(speed.getValue()); });
		updateFreq.addChangeListener(e -> Evj.setUpdateFreq(updateFreq()));
		// cycles.setValue() in setControls() fires this listener, so after a new simulation the
		// new set's cycle count is sent to Evj again.
		cycles.addChangeListener(e -> Evj.setCycles((Integer)cycles.getValue()));
		selection.addActionListener(e -> Evj.setSelection(selection.isSelected()));
		perfection.addActionListener(e -> Evj.setPerfection(perfection.isSelected()));
		convergence.addActionListener(e -> Evj.setConvergence(convergence.isSelected()));
		perfecgence.addActionListener(e -> Evj.setPerfecgence(perfecgence.isSelected()));

		JMenu simulation = new JMenu("Simulation");
		simulation.add(item("New simulation...", e -> newSimulation()));
		simulation.add(item("Restart", e -> { running = false; Evj.restartSimulation(); }));

		JMenu help = new JMenu("Help");
		help.add(item("Help", e -> Evj.openHelpBrowser()));
		help.add(item("About", e -> AboutBox.display(this)));

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(simulation);
		menuBar.add(help);
		setJMenuBar(menuBar);

		getContentPane().add(controls, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		setSize(800, 640);
		setVisible(true);
	}


	/* --------------------------------------------------------------------
	 *	button() and item() -- make a button or a menu item.
	 * --------------------------------------------------------------------
	 */

	private static JButton button(String text, ActionListener listener)
	{
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	private static JMenuItem item(String text, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		return item;
	}


	/* --------------------------------------------------------------------
	 *	setControls() -- show the values of a parameter set.
	 * --------------------------------------------------------------------
	 */

	private void setControls(Param p)
	{
		// Only parameters that have a control here are shown: Cycles (11), Selection (9),
		// Perfection (13), Convergence (14) and Perfecgence (15); speed and update frequency are
		// not in Param and keep their values.
		cycles.setValue(p.getInt(11));
		selection.setSelected(p.getBoolean(9));
		perfection.setSelected(p.getBoolean(13));
		convergence.setSelected(p.getBoolean(14));
		perfecgence.setSelected(p.getBoolean(15));
	}


	/* --------------------------------------------------------------------
	 *	updateFreq() -- the update frequency that the control shows.
	 * --------------------------------------------------------------------
	 */

	public int updateFreq()
	{
		return (Integer)updateFreq.getValue();
	}


	/* --------------------------------------------------------------------
	 *	acceptNexus() -- hand a nexus to the observers.
	 * --------------------------------------------------------------------
	 */

	public void acceptNexus(Nexus nexus)
	{
		// The list is copy-on-write, so this loop walks a snapshot and an observer added from
		// another thread during a delivery does not break it.
		for (NexusObserver observer : observers)
			observer.acceptNexus(nexus);
	}


	/* --------------------------------------------------------------------
	 *	newSimulation() -- edit a copy of the current parameter set and
	 *	start a new simulation on it; refuse a set that cannot run.
	 * --------------------------------------------------------------------
	 */

	private void newSimulation()
	{
		Param p = new Param();
		// Editing a copy leaves the running simulation's set untouched if the dialog is cancelled
		// or refused.
		Evj.copyCurrentParam(p);

		JPanel form = new JPanel(new GridLayout(0, 2, 8, 2));
		// Indexed like Param.label; slots with no label stay null, so the read-back loop skips
		// them and index i names the same parameter in both loops.
		JComponent[] fields = new JComponent[Param.label.length];

		for (int i = 0; i < fields.length; i++)
		{
			if (Param.label[i] == null) continue;

			fields[i] = Param.isBoolean(i)
				? new JCheckBox("", p.getBoolean(i))
				: new JTextField(String.valueOf(p.getInt(i)), 8);
			form.add(new JLabel(Param.label[i]));
			form.add(fields[i]);
		}

		// Anything but OK, including closing the dialog, returns with nothing changed.
		if (JOptionPane.showConfirmDialog(this, form, "New simulation",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)
			!= JOptionPane.OK_OPTION) return;

		String refusal = null;

		// The loop stops at the first refusal; the partly updated copy is then dropped.
		for (int i = 0; i < fields.length && refusal == null; i++)
		{
			if (fields[i] instanceof JCheckBox)
				p.setBoolean(i, ((JCheckBox)fields[i]).isSelected());

			else if (fields[i] != null)
			{
				// Surrounding spaces are trimmed, but an empty or non-numeric field throws and is
				// refused with that parameter's label, as in "Population is not a number."
				try { p.setInteger(i, Integer.parseInt(((JTextField)fields[i]).getText().trim())); }
				catch (NumberFormatException exception) { refusal = Param.label[i] + " is not a number."; }
			}
		}

		// Checked only once all fields parsed. With the defaults (length 256, site width 6, weight
		// width 5) the available region starts at (4*6+1)*5 = 125, leaving 256 - 6 + 1 - 125 = 126
		// site positions for the 16 sites, so the set fits.
		if (refusal == null && !Simulator.fits(p))
			refusal = "The chromosome cannot hold the weight matrix, the threshold and the potential sites.";

		if (refusal != null)
		{
			JOptionPane.showMessageDialog(this, refusal, "New simulation", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// reset() recomputes the derived values from the edited lengths and site count before the
		// simulator reads them.
		p.reset();
		running = false;
		Evj.newSimulation(p);
		setControls(p);
	}

}

//~ end of file ---------------------------------------------------------------
