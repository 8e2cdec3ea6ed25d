/**
 *	A snapshot of the simulation, handed to the window.
 */

/*
 *  The simulator fills a new nexus for each display; it is not changed
 *  after it is sent.
 */

class Nexus
{

	public int generation;						// generations run
	public int cycles;							// generations to be run
	public int population;						// number of creatures
	public boolean useFounder;					// if true, founder model
	public int founders;						// number of founders
	public int potentialSites;					// number of potential sites
	public byte[] chromosome;					// the best creature's chromosome
	public int genePos;							// position of weight matrix
	public int thresholdPos;					// position of threshold
	public int availablePos;					// start of the available region
	public int mutations;						// per creature per generation
	public int births;							// births since generation 0
	public int deaths;							// deaths since generation 0
	public int selectionDeaths;					// deaths by selection
	public int threshold;						// the best creature's threshold

}

//~ end of file ---------------------------------------------------------------
