import java.awt.Color;
import java.util.Random;

/**
 *	A nucleotide base.
 */

/*
 *  There are four bases A, C, G, and T. Each base has a name, a color,
 *  and some methods. These methods let us work with bases in the abstract,
 *  without having to write a lot of loops like:
 *		for (byte b = 0; b < 4; b++)
 *	The random method returns a random base.
 */

public class Base
{

	// The four bases

	public static final byte A = 0;
	public static final byte C = 1;
	public static final byte G = 2;
	public static final byte T = 3;

	// The names of the bases

	private static final String[] baseLetter = { "A", "C", "G", "T" };

	/**
	 * base must be 0 to 3, that is A, C, G or T; any other value throws
	 * ArrayIndexOutOfBoundsException, as in color().
	 */
	public static String letter(int base)
	{
		return baseLetter[base];
	}

	// The display colors of the bases

	private static final Color[] baseColor =
	{
		new Color(0.0f, 1.0f, 0.0f),	// A : green
		new Color(0.0f, 0.5f, 1.0f),	// C : ice blue
		new Color(1.0f, 0.7f, 0.0f),	// G : yellow
		new Color(0.8f, 0.0f, 0.0f)	// T : red
	};

	public static Color color(int base)
	{
		return baseColor[base];
	}

	// A random base

	public static byte random(Random generator)
	{
		// nextInt(4) yields 0 to 3, exactly the four base codes, each equally likely.
		return (byte)generator.nextInt(4);
	}

}

//~ end of file ---------------------------------------------------------------
