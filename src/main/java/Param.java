import java.util.Arrays;

/**
 *	The parameter set of a simulation.
 */

/*
 *  Each parameter has an index; booleans are stored as 0 and 1. The
 *  derived values Rfreq and E_Hnb are set by Stats.calculateDerived().
 *  The window changes some parameters while the simulator reads them,
 *  so the access methods are synchronized.
 */

class Param
{

	// The label of each parameter, by index; null where no parameter is

	public static final String[] label =
	{
		"Population",									//  0
		"Founder model",								//  1
		"Founders",										//  2
		"Chromosome length",							//  3
		"Potential sites",								//  4
		"Site width",									//  5
		"Mutations per creature per generation",		//  6
		"Weight width",									//  7
		null,
		"Selection",									//  9
		null,
		"Cycles",										// 11
		null,
		"Perfection",									// 13
		"Convergence",									// 14
		"Perfecgence",									// 15
		null,
		null,
		"Penalty for a missed site",					// 18
		"Penalty for a hit before the available region",	// 19
		"Penalty for a hit in the available region"		// 20
	};

	private int[] value = new int[label.length];	// the parameter values

	public double Rfreq;						// log2(length / sites)
	public double E_Hnb;						// expected sample entropy


	/* --------------------------------------------------------------------
	 *	Param() -- the default parameter set.
	 * --------------------------------------------------------------------
	 */

	public Param()
	{
		setInteger(0, 64);
		setBoolean(1, false);
		setInteger(2, 1);
		setInteger(3, 256);
		setInteger(4, 16);
		setInteger(5, 6);
		setInteger(6, 1);
		setInteger(7, 5);
		setBoolean(9, true);
		setInteger(11, 1000);
		setInteger(18, 1);
		setInteger(19, 1);
		setInteger(20, 1);
		reset();
	}


	/* --------------------------------------------------------------------
	 *	isBoolean() -- tell whether the parameter at index i is a boolean.
	 * --------------------------------------------------------------------
	 */

	public static boolean isBoolean(int i)
	{
		return i == 1 || i == 9 || i == 13 || i == 14 || i == 15;
	}


	/* --------------------------------------------------------------------
	 *  Access methods: getInt(), getBoolean(), setInteger(), setBoolean().
	 * --------------------------------------------------------------------
	 */

	public synchronized int getInt(int i)
	{
		return value[i];
	}

	public synchronized boolean getBoolean(int i)
	{
		return value[i] != 0;
	}

	public synchronized void setInteger(int i, int v)
	{
		value[i] = v;
	}

	public synchronized void setBoolean(int i, boolean b)
	{
		value[i] = b ? 1 : 0;
	}


	/* --------------------------------------------------------------------
	 *	copy() -- take the values of another parameter set.
	 * --------------------------------------------------------------------
	 */

	public void copy(Param source)
	{
		int[] values;

		synchronized (source)
		{
			values = Arrays.copyOf(source.value, source.value.length);
			Rfreq = source.Rfreq;
			E_Hnb = source.E_Hnb;
		}

		synchronized (this) { value = values; }
	}


	/* --------------------------------------------------------------------
	 *	reset() -- ready the parameter set for a fresh run.
	 * --------------------------------------------------------------------
	 */

	public void reset()
	{
		Stats.calculateDerived(this);
	}

}

//~ end of file ---------------------------------------------------------------
