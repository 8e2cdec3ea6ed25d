import java.awt.Component;

import javax.swing.JOptionPane;

//~--- classes ----------------------------------------------------------------

/**
 *	Display the about box.
 */

class AboutBox
{

	/**
	 *  Display the about dialog box.
	 */
	
	public static void display(Component parentFrame)
	{

		// Display the about dialog box

		JOptionPane.showMessageDialog(
			parentFrame,
			"<html>" + Evj.facilityName + " " + Evj.facilityVersion + Resource.get("about.text"),
			"About " + Evj.facilityName,
			JOptionPane.INFORMATION_MESSAGE);
	}

}

//~ end of file ---------------------------------------------------------------
