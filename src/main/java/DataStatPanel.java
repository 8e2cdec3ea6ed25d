/*
 * Paints text statistics for the latest Nexus handed to acceptNexus, which stores it and asks
 * Swing to repaint. paintComponent then draws one labelled row per statistic through the display
 * overloads. Those overloads share the Graphics2D field g2 and the running baseline y, so they
 * only work during a paint pass after both are set. The threshold is not drawn as text but shown
 * in a read-only JTextArea placed by absolute bounds. Each pass also resets the panel's preferred
 * size so the enclosing scroll pane can adjust.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *	A panel that displays statistics about the current nexus.
 */

public final class DataStatPanel extends JPanel implements NexusObserver
{

	// Layout and painting parameters

	private static final int topBaseline = 30;	// baseline of first row
	/**
	 * Headers are drawn at column1X and values at column2X, so value text starts 120 pixels to the
	 * right of its header.
	 */
	private static final int column1X = 10;
	private static final int column2X = 130;
	/**
	 * Total character width that formatData pads the threshold string to.
	 */
	private static final int dataWidth = 10;

	// Some global text parameters

	private static final Font textFont = new Font("SansSerif", Font.BOLD, 14);
	private static final Font dataFont = new Font("Monospaced", Font.PLAIN, 14);
	/**
	 * Positive numbers and zero take a leading plus sign and negatives a minus, so 5 becomes "+5"
	 * and -3 becomes "-3".
	 */
	private static final DecimalFormat dataFormat = new DecimalFormat("'+'0;-0");
	/**
	 * Groups thousands with commas, so 1234567 becomes "1,234,567".
	 */
	private static final DecimalFormat integerFormat = new DecimalFormat("#,##0");

	// The data items

	private JTextArea thresholdText;

	// Information about the current nexus

	private JScrollPane scrollPane;
	/**
	 * Stays null until the first acceptNexus call, and paintComponent draws nothing past the
	 * background until then.
	 */
	private Nexus acceptedNexus = null;

	// Graphics and painting variables

	private Graphics2D g2;
	/**
	 * Baseline of the next row. It is reset to topBaseline at the start of each paint and advanced
	 * by every display call.
	 */
	int y;


	/* --------------------------------------------------------------------
	 *  DataStatPanel() -- construct the panel.
	 * --------------------------------------------------------------------
	 */

	public DataStatPanel(JScrollPane scrollPane)
	{
		this.scrollPane = scrollPane;
		fixDataFont();
		createComponents(this);
	}


	/* --------------------------------------------------------------------
	 *  fixDataFont() -- currently does nothing.
	 * --------------------------------------------------------------------
	 */

	private void fixDataFont()
	{
	}


	/* --------------------------------------------------------------------
	 *  createComponents() -- create the panel's threshold text area.
	 * --------------------------------------------------------------------
	 */

	private void createComponents(Container pane)
	{

		thresholdText = new JTextArea();
		thresholdText.setEditable(false);

		thresholdText.setFont(dataFont);

		thresholdText.setToolTipText("This is the tooltip.");

		// With no layout manager, the text area appears only where display(header, textArea, ...)
		// sets its bounds.
		pane.setLayout(null);		// the text area is placed by absolute bounds
		pane.add(thresholdText);

	}


	/* --------------------------------------------------------------------
	 *  acceptNexus() -- accept the next nexus, and request painting.
	 * --------------------------------------------------------------------
	 */

	public void acceptNexus(Nexus acceptedNexus)
	{
		this.acceptedNexus = acceptedNexus;
		repaint();
	}


	/* --------------------------------------------------------------------
	 *  paintComponent() -- paint the statistics of the accepted nexus.
	 * --------------------------------------------------------------------
	 */

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		// Reading the field once into a local keeps the whole paint pass on a single nexus
		// reference.
		Nexus nexus = acceptedNexus;
		if (nexus == null) return;

		g2 = (Graphics2D)g;
		// The preferred width follows the visible viewport width, so the panel never needs
		// horizontal scrolling.
		int width = scrollPane.getViewport().getExtentSize().width;
		y = topBaseline;

		g2.setFont(textFont);

		// For example, generation 1200 of 5000 paints "1,200 of 5,000 to be run".
		display("Generation",nexus.generation, " of ",nexus.cycles," to be run");
		display("Population",nexus.population, " creatures");

		if (nexus.useFounder)
			display("Founders",nexus.founders, " creatures");
		else
			display("Founders","(not using founder model)");

		display("Potential sites",nexus.potentialSites, " on 1 chromosome of length ",nexus.chromosome.length," bases");
		// Positions are stored zero-based and shown one-based, so genePos 0 is displayed as 1.
		display("Chromosome","weight matrix position ",nexus.genePos + 1,"; threshold position ",nexus.thresholdPos + 1,"; available position ",nexus.availablePos + 1);
		display("Mutations",nexus.mutations," per creature per generation");
		display();
		display("Births",nexus.births);
		display("Deaths","total ",nexus.deaths,"; by selection ",nexus.selectionDeaths," (more mistakes than the worst surviving creature)");


		// A threshold of -7 is formatted as "-7" and left-padded with eight spaces to the
		// 10-character dataWidth.
		thresholdText.setText(formatData(nexus.threshold));
		display("Threshold", thresholdText, 80, 20);

		g2.drawString("This display is not yet complete.", column2X, y);

		// The height is fixed at 500. revalidate makes the scroll pane pick up the new preferred
		// size.
		setPreferredSize(new Dimension(width, 500));
		revalidate();
	}


	/* --------------------------------------------------------------------
	 *  Methods to display new information.
	 * --------------------------------------------------------------------
	 */

	// a single text item

	private void display(String header, String value)
	{
		g2.drawString(header, column1X, y);
		g2.drawString(value, column2X, y);
		// Every text row advances the baseline by a fixed 24 pixels.
		y += 24;
	}


	// a blank line

	private void display()
	{
		display("", "");
	}


	// various combinations of integer items

	private void display(String header, int value)
	{
		display(header, formatInteger(value));
	}

	private void display(String header, int value1, String text)
	{
		display(header, formatInteger(value1) + text);
	}

	private void display(String header, int value1, String text,
		int value2, String text2)
	{
		display(header, formatInteger(value1) + text + formatInteger(value2) + text2);
	}

	private void display(String header, String text1,
		int value1, String text2, int value2)
	{
		display(header, text1 + formatInteger(value1) + text2 + formatInteger(value2));
	}

	private void display(String header, String text1,
		int value1, String text2, int value2, String text3)
	{
		display(header, text1 + formatInteger(value1) + text2 + formatInteger(value2) + text3);
	}

	private void display(String header, String text1,
		int value1, String text2, int value2, String text3, int value3)
	{
		display(header, text1 + formatInteger(value1) + text2 + formatInteger(value2) + text3 + formatInteger(value3));
	}


	// a text area item

	private void display(String header, JTextArea textArea, int width, int height)
	{
		// The top of the text area is set 10 pixels above the header baseline, so the two line up
		// on one row.
		textArea.setBounds(column2X, y - 10, width, height);
		g2.drawString(header, column1X, y);
		textArea.revalidate();
		// After setBounds the area's height is 20, so the next row starts 30 pixels lower.
		y += textArea.getHeight() + 10;
	}


	/* --------------------------------------------------------------------
	 *  formatData() -- format a data item.
	 * --------------------------------------------------------------------
	 */

	private String formatData(int data)
	{
		String s = dataFormat.format(data);
		// The blank prefix is cut to dataWidth minus the formatted length, which right-aligns the
		// number in a 10-character field.
		return "          ".substring(0, dataWidth - s.length()) + s;
	}


	/* --------------------------------------------------------------------
	 *  formatInteger() -- format an integer with commas.
	 * --------------------------------------------------------------------
	 */

	private String formatInteger(int data)
	{
		return integerFormat.format(data);
	}


}

//~ end of file ---------------------------------------------------------------
