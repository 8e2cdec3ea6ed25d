import java.util.Arrays;
import java.util.Random;

/**
 *	The simulator: evolves a population of creatures in a thread of
 *	its own.
 */

/*
 *  The chromosome holds the weight matrix at genePos, the threshold
 *  right after it, and then the available region, where the potential
 *  sites lie. Each generation every creature is mutated and scored,
 *  and the worse half of the population is replaced by copies of the
 *  better half. Evj's control requests arrive through setSpeed().
 *
 *  A generation runs holding this simulator's lock, so once setSpeed()
 *  returns no generation is under way. Nexuses are sent holding Evj's
 *  class lock only, under which Evj also sends its requests; so after
 *  a quit request nothing more is sent.
 */

class Simulator extends Thread
{

	public static final int topSpeed = 10;		// fastest speed: no delay
	private static final int delayStep = 100;	// delay (ms) per speed below top

	private Param param;							// the parameter set
	private Random generator = new Random();	// random number generator

	int genePos = 0;							// position of weight matrix
	int thresholdPos;							// position of threshold
	int thresholdWidth;							// width of threshold
	int availablePos;							// start of the available region
	boolean[] positive;							// true at each potential site
	int[] sites;								// the potential site positions
	Creature[] population;						// the creatures

	int generation = 0;							// generations run
	int births = 0;								// births since generation 0
	int deaths = 0;								// deaths since generation 0
	int selectionDeaths = 0;					// deaths of the worse than the
												// worst surviving creature
	int bestMistakes;							// the best creature's mistakes
	private int bestThreshold;					// the best creature's threshold
	private byte[] bestChromosome;				// copy of the best chromosome

	private volatile int speed = Evj.pause;		// the current control request
	private volatile int updateFreq;			// generations between nexuses
	private int sentGeneration = -1;			// generation of the last nexus
	private long lastTime = 0;					// time of the last generation


	/* --------------------------------------------------------------------
	 *	Simulator() -- lay out the chromosome, make the population and
	 *	start the thread, suspended at generation 0.
	 * --------------------------------------------------------------------
	 */

	public Simulator(Param param, int updateFreq)
	{
		super("Simulator");
		this.param = param;
		this.updateFreq = updateFreq;

		int length = param.getInt(3);
		int siteWidth = param.getInt(5);

		thresholdWidth = param.getInt(7);
		thresholdPos = genePos + 4 * siteWidth * thresholdWidth;
		availablePos = availablePos(param);

		// The potential sites, at distinct positions where a whole site fits

		positive = new boolean[length];
		sites = new int[param.getInt(4)];

		for (int i = 0; i < sites.length; i++)
		{
			int pos;

			do pos = availablePos + generator.nextInt(length - siteWidth + 1 - availablePos);
			while (positive[pos]);

			positive[pos] = true;
			sites[i] = pos;
		}

		Arrays.sort(sites);

		// The population: random creatures, or copies of the founders

		population = new Creature[param.getInt(0)];
		int founders = param.getBoolean(1) ? param.getInt(2) : population.length;

		for (int i = 0; i < population.length; i++)
			population[i] = (i < founders)
				? new Creature(param, length, genePos, thresholdPos,
					thresholdWidth, availablePos, generator)
				: new Creature(population[i % founders]);

		start();
	}


	/* --------------------------------------------------------------------
	 *	availablePos() -- the start of the available region: after the
	 *	weight matrix and the threshold.
	 * --------------------------------------------------------------------
	 */

	public static int availablePos(Param p)
	{
		return (4 * p.getInt(5) + 1) * p.getInt(7);
	}


	/* --------------------------------------------------------------------
	 *	fits() -- tell whether the chromosome holds the weight matrix,
	 *	the threshold and the potential sites.
	 * --------------------------------------------------------------------
	 */

	public static boolean fits(Param p)
	{
		int sitePositions = p.getInt(3) - p.getInt(5) + 1 - availablePos(p);
		return p.getInt(4) <= sitePositions;
	}


	/* --------------------------------------------------------------------
	 *	setSpeed() -- take a control request: a positive speed, or
	 *	Evj.pause, Evj.pauseByButton, Evj.step or Evj.quit, which is final.
	 * --------------------------------------------------------------------
	 */

	public synchronized void setSpeed(int i)
	{
		if (speed != Evj.quit) speed = i;
		notifyAll();
	}


	/* --------------------------------------------------------------------
	 *	setUpdateFreq() -- send a nexus every n generations while running.
	 * --------------------------------------------------------------------
	 */

	public void setUpdateFreq(int n)
	{
		updateFreq = n;
	}


	/* --------------------------------------------------------------------
	 *	run() -- score generation 0, then send each nexus until quit.
	 * --------------------------------------------------------------------
	 */

	public void run()
	{
		Nexus nexus;

		synchronized (this)
		{
			scorePopulation();
			nexus = makeNexus();
		}

		while (send(nexus))
			nexus = nextNexus();
	}


	/* --------------------------------------------------------------------
	 *	send() -- send a nexus to the window, unless quit; tell whether
	 *	to go on.
	 * --------------------------------------------------------------------
	 */

	private boolean send(Nexus nexus)
	{
		if (nexus == null) return false;

		synchronized (Evj.class)
		{
			if (speed == Evj.quit) return false;
			Evj.updateGUI(nexus);
		}

		return true;
	}


	/* --------------------------------------------------------------------
	 *	nextNexus() -- run generations as requested until a nexus is due;
	 *	null on quit.
	 * --------------------------------------------------------------------
	 */

	private synchronized Nexus nextNexus()
	{
		try
		{
			while (speed != Evj.quit)
			{
				long delay = lastTime + (topSpeed - speed) * delayStep
					- System.currentTimeMillis();

				if (speed > 0 && stopped()) speed = Evj.pause;

				if (speed == Evj.pause || speed == Evj.pauseByButton)
				{
					// Suspend, with the display current

					if (sentGeneration != generation) return makeNexus();
					wait();
				}
				else if (speed > 0 && delay > 0) wait(delay);
				else
				{
					runGeneration();

					if (speed == Evj.step) speed = Evj.pause;
					else if (generation % updateFreq == 0) return makeNexus();
				}
			}
		}

		catch (InterruptedException exception) { }

		return null;
	}


	/* --------------------------------------------------------------------
	 *	stopped() -- tell whether a stop condition holds.
	 * --------------------------------------------------------------------
	 */

	private boolean stopped()
	{
		boolean perfect = bestMistakes == 0;
		boolean converged =
			Stats.Rsequence(param, sites, bestChromosome) >= param.Rfreq;

		return generation >= param.getInt(11)
			|| (param.getBoolean(13) && perfect)
			|| (param.getBoolean(14) && converged)
			|| (param.getBoolean(15) && perfect && converged);
	}


	/* --------------------------------------------------------------------
	 *	runGeneration() -- mutate, score, sort and replace the worse half.
	 * --------------------------------------------------------------------
	 */

	private void runGeneration()
	{
		int mutations = param.getInt(6);

		for (Creature creature : population)
		{
			for (int m = 0; m < mutations; m++)
				creature.mutate();
			creature.age++;
		}

		scorePopulation();

		// Sort by mistakes, or into random order without selection

		if (!param.getBoolean(9))
			for (Creature creature : population)
				creature.sortRandom();

		Arrays.sort(population);

		// Replace the worse half by copies of the better half

		int survivors = population.length - population.length / 2;
		int worst = Integer.MIN_VALUE;

		for (int i = 0; i < survivors; i++)
			worst = Math.max(worst, population[i].mistakes);

		for (int i = survivors; i < population.length; i++)
		{
			if (population[i].mistakes > worst) selectionDeaths++;
			population[i].killAndClone(population[i - survivors]);
			births++;
			deaths++;
		}

		generation++;
		lastTime = System.currentTimeMillis();
	}


	/* --------------------------------------------------------------------
	 *	scorePopulation() -- score every creature and keep the best.
	 * --------------------------------------------------------------------
	 */

	private void scorePopulation()
	{
		Creature best = population[0];

		for (Creature creature : population)
		{
			creature.scoreChromosome(positive);
			if (creature.mistakes < best.mistakes) best = creature;
		}

		bestMistakes = best.mistakes;
		bestThreshold = best.threshold;
		bestChromosome = best.copyChromosome();
	}


	/* --------------------------------------------------------------------
	 *	makeNexus() -- make a snapshot of the simulation.
	 * --------------------------------------------------------------------
	 */

	private Nexus makeNexus()
	{
		Nexus nexus = new Nexus();

		nexus.generation		= generation;
		nexus.cycles			= param.getInt(11);
		nexus.population		= population.length;
		nexus.useFounder		= param.getBoolean(1);
		nexus.founders			= param.getInt(2);
		nexus.potentialSites	= sites.length;
		nexus.chromosome		= bestChromosome;
		nexus.genePos			= genePos;
		nexus.thresholdPos		= thresholdPos;
		nexus.availablePos		= availablePos;
		nexus.mutations			= param.getInt(6);
		nexus.births			= births;
		nexus.deaths			= deaths;
		nexus.selectionDeaths	= selectionDeaths;
		nexus.threshold			= bestThreshold;

		sentGeneration = generation;
		return nexus;
	}

}

//~ end of file ---------------------------------------------------------------
