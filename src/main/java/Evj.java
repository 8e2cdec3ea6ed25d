import java.applet.AppletContext;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 *  The Evj evolution simulation.
 */

/*
 *  This class controls the simulation and the main window; it runs either
 *  as a stand-alone application or as an applet.
 */

public final class Evj extends JApplet
{

	public static final String facilityName = "Evj";	// name of this app
	public static final String facilityVersion			// version
		= "2.35";

	public static final String preferencesRoot			// top of the tree
		= facilityName + "/";


	// Control requests ---------------------------------------------------

	public static final int pause	= 0;    // suspend production
	/**
	 * These values share setSpeed's range; killSimulation passes quit as a speed.
	 */
	public static final int pauseByButton	= -1;   // suspend production via the pause button
	public static final int step	= -2;   // single step
	public static final int quit	= -3;   // quit/kill



	// Constants ----------------------------------------------------------

	private static final String javaLandF			// Java default look and feel
		= "javax.swing.plaf.metal.MetalLookAndFeel";

	private static final String windowsLandF		// Windows look and feel
		= "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";



	// Variables ----------------------------------------------------------

	private static final String LandF = javaLandF;	// desired display mode

	/**
	 * openHelpBrowser decides between the applet context and a popup browser by checking this for
	 * null.
	 */
	private static AppletContext context = null;
	// not null if the program runs as an applet

	private static MainFrame mainFrame;
	private static Param param;
	private static Simulator sim;



	/* --------------------------------------------------------------------
	 *	main() -- initialize and launch Evj (stand-alone application).
	 * --------------------------------------------------------------------
	 */

	public static void main(String args[])
	{
		Resource.initialize();				// initialize resource machinery
		// mainFrame must exist before makeSimulator, which reads mainFrame.updateFreq().
		openMainFrame(true);

		// param must be set before makeSimulator passes it to the new Simulator.
		param = new Param();
		makeSimulator();
	}


	/* --------------------------------------------------------------------
	 *	init() -- initialize Evj (applet only).
	 * --------------------------------------------------------------------
	 */

	public void init()
	{
		Resource.initialize();				// initialize resource machinery
		// This is set before anything that might read it, so the applet path never sees null.
		context = getAppletContext();		// we are an applet indeed
		openMainFrame(false);

		param = new Param();
		makeSimulator();
	}


	/* --------------------------------------------------------------------
	 *	openMainFrame() -- set up the look and feel and other defaults, then
	 *	open the main window.
	 * --------------------------------------------------------------------
	 */

	private static void openMainFrame(boolean full)
	{

		// Set up some defaults.

		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);

		// If the look and feel cannot be set, the failure is ignored and the current look and feel
		// stays.
		try { UIManager.setLookAndFeel(LandF); }
		catch (Exception exception) { }


		// Show tooltips sooner and keep them up longer

		ToolTipManager manager = ToolTipManager.sharedInstance();
		// The initial delay drops to three quarters; for example, 800 ms becomes 600 ms.
		manager.setInitialDelay((int)(.75 * manager.getInitialDelay()));
		manager.setDismissDelay(2 * manager.getDismissDelay());
		manager.setReshowDelay(0);


		// Open the main window.

		mainFrame = new MainFrame(full);
	}


	/* --------------------------------------------------------------------
	 *	makeSimulator() -- re-instantiate the simulator.
	 * --------------------------------------------------------------------
	 */

	private static synchronized void makeSimulator()
	{
		// These methods are synchronized on the class lock, so the setters and updateGUI never run
		// while sim is being replaced.
		sim = new Simulator(param, mainFrame.updateFreq());
	}


	/* --------------------------------------------------------------------
	 *	updateGUI() -- send a new nexus to the GUI display.
	 * --------------------------------------------------------------------
	 */

	public static synchronized void updateGUI(Nexus nexus)
	{
		mainFrame.acceptNexus(nexus);
	}


	/* --------------------------------------------------------------------
	 *  Multi-thread group of access methods for param:
	 *	  setCycles(), setPerfection(), setConvergence(), setPerfecgence(),
	 *	  setSelection(), setSpeed(), setUpdateFreq().
	 * --------------------------------------------------------------------
	 */

	public static synchronized void setCycles(int c)
	{
		param.setInteger(11, c);
	}

	public static synchronized void setPerfection(boolean b)
	{
		param.setBoolean(13, b);
	}

	public static synchronized void setConvergence(boolean b)
	{
		param.setBoolean(14, b);
	}

	public static synchronized void setPerfecgence(boolean b)
	{
		param.setBoolean(15, b);
	}

	public static synchronized void setSelection(boolean b)
	{
		param.setBoolean(9, b);
	}

	public static synchronized void setSpeed(int i)
	{
		sim.setSpeed(i);
	}

	public static synchronized void setUpdateFreq(int i)
	{
		sim.setUpdateFreq(i);
	}


	/* --------------------------------------------------------------------
	 *	restartSimulation() -- kill the current simulation and restart it
	 *	with the same parameter set.
	 * --------------------------------------------------------------------
	 */

	public static void restartSimulation()
	{
		// The running simulator is asked to quit before param is reset and a new simulator is made
		// on it.
		killSimulation();
		param.reset();
		makeSimulator();
	}


	/* --------------------------------------------------------------------
	 *	newSimulation() -- kill the current simulation and start a new
	 *	one with the supplied parameter set.
	 * --------------------------------------------------------------------
	 */

	public static void newSimulation(Param newParam)
	{
		killSimulation();
		// Only the reference changes; the new simulator is built from newParam.
		param = newParam;
		makeSimulator();
	}


	/* --------------------------------------------------------------------
	 *	killSimulation() -- halt the current simulation thread.
	 * --------------------------------------------------------------------
	 */

	public static void killSimulation()
	{
		setSpeed(quit);
	}


	/* --------------------------------------------------------------------
	 *  copyCurrentParam() -- copy the current param set outside Evj.
	 * --------------------------------------------------------------------
	 */

	public static void copyCurrentParam(Param p)
	{
		p.copy(param);
	}


	/* --------------------------------------------------------------------
	 *	openHelpBrowser() -- open the help page, in a popup browser or,
	 *	for an applet, through the applet context.
	 * --------------------------------------------------------------------
	 */

	public static void openHelpBrowser()
	{

		if (context == null)
		{
			new PopupHTMLbrowser(Resource.get("help.url"), "_blank");
			return;
		}

		try
		{
			// A malformed help URL is only printed, and no page opens.
			context.showDocument(new URL(Resource.get("help.url")), "_blank");
		}

		catch (MalformedURLException exception) { exception.printStackTrace(); }
	}


}

//~ end of file ---------------------------------------------------------------
