import java.util.Arrays;
import java.util.Random;

/**
 *	A digital creature
 */

class Creature implements Comparable
{

	/* --------------------------------------------------------------------
	 *	Member variables. We also define some constants.
	 * --------------------------------------------------------------------
	 */


	public int id;								// id
	public int age = 0;							// age in generations
	public byte[] chromosome;					// (unsigned) chromosome of bases

	public int[] composition;					// composition: the number
												// of bases of each kind

	// Marker for "not yet scored" mistakes and valuations.

	private static final int UNSCORED = Integer.MIN_VALUE;

	// The remaining member variables are only used internally in this class.

	private static Param param;				// connection to globals
	private static int genePos;				// position of weight matrix
	private static int thresholdPos;		// position of threshold
	private static int thresholdWidth;		// width of threshold
	private static int availablePos;		// start of the available region
	private static Random generator;		// random number generator

	private static int firstNegWeight;		// magic constants for extracting
	private static int negateWeight;		// (unsigned -> signed) weights

	private boolean valid = false;			// if true, matrix is valid
	private int[][] matrix;					// weight matrix[base][pos]
	public int threshold;					// threshold
	public int mistakes = UNSCORED;			// mistakes
	private int[] valuation;				// valuation of each creature site

	private int spuriousHits = 0;			// valuated hits not on a site

	private int sortValue;					// comparison value used for sorting


	/* --------------------------------------------------------------------
	 *	Constructor. Create a new, random creature and *ready it for
	 *  scoring*. That is, *all* the fields have been initialized (except
	 *  for sortValue, which is for sorting). This includes positions,
	 *  and widths, and the value valid = false.
	 * --------------------------------------------------------------------
	 */

	public Creature(Param param, int chromosomeLength,
		int genePos, int thresholdPos, int thresholdWidth,
		int availablePos, Random generator)
	{

		byte base;

		// Set up the parameters in the static variables

		Creature.param				= param;
		// These layout fields are static, so every creature shares the values passed by the most
		// recent call to this constructor.
		Creature.genePos			= genePos;
		Creature.thresholdPos		= thresholdPos;
		Creature.thresholdWidth		= thresholdWidth;
		Creature.availablePos		= availablePos;
		Creature.generator			= generator;

		// Each base holds two bits, so a weight of w bases spans 2w bits and the upper half of
		// that range is negative. For w = 2 this gives 8, so 0..7 stay positive and 8..15 become
		// -8..-1.
		firstNegWeight = 1 << (2 * param.getInt(7) - 1);
		negateWeight = firstNegWeight << 1;

		// Initialize the member variables and arrays

		id = nextID();
		chromosome	= new byte[chromosomeLength];
		composition	= new int[4];
		matrix		= new int[4][param.getInt(5)];
		valuation	= new int[chromosome.length];

		// Mark every site as not yet valuated

		Arrays.fill(valuation, UNSCORED);

		// Random chromosome

		Arrays.fill(composition, 0);

		for (int i = 0; i < chromosome.length; i++)
		{
			base = Base.random(generator);
			chromosome[i] = base;
			composition[base]++;
		}

	}


	/* --------------------------------------------------------------------
	 *	Constructor. Create a creature by copying/cloning another. The
	 *  matrix is not copied. It is set up for computation by the
	 *  methods below.
	 * --------------------------------------------------------------------
	 */

	public Creature(Creature creature)
	{

		id				= nextID();
		// param is static and is set only by the other constructor, so that constructor must have
		// run first. valid starts false and mistakes starts UNSCORED, so the copy is extracted and
		// scored on first use.
		chromosome		= creature.chromosome.clone();
		composition		= creature.composition.clone();
		matrix			= new int[4][param.getInt(5)];
		valuation		= new int[chromosome.length];

		Arrays.fill(valuation, UNSCORED);
	}


	/* --------------------------------------------------------------------
	 *  compareTo() -- compare this creature with another for sorting
	 *  purposes.
	 * --------------------------------------------------------------------
	 */

	public int compareTo(Object object)
	{
		int other = ((Creature)object).sortValue;
		// An explicit comparison avoids the int overflow that subtracting could give. Ascending
		// order puts the fewest mistakes first.
		return (sortValue < other) ? -1 : (sortValue > other) ? 1 : 0;
	}


	/* --------------------------------------------------------------------
	 *	mutate() -- change a single base in the chromosome to a randomly
	 *  chosen base. If the base actually changes, update the composition
	 *  and mark the creature as unscored; if the change lies before the
	 *  available region, the weight matrix must also be re-extracted.
	 * --------------------------------------------------------------------
	 */

	public void mutate()
	{
		int site = generator.nextInt(chromosome.length);
		byte old = chromosome[site];
		byte base = Base.random(generator);

		// The drawn base equals the old one one time in four; the creature then keeps its score.
		if (base == old) return;					// no mutation occurred

		composition[old]--;
		chromosome[site] = base;
		composition[base]++;

		// This relies on the weight and threshold regions lying wholly before availablePos. A
		// change at or beyond it keeps the extracted matrix, though the score must still be
		// redone.
		if (site < availablePos) valid = false;		// matrix needs repair
		mistakes = UNSCORED;						// no longer scored
	}


	/* --------------------------------------------------------------------
	 *	killAndClone() -- replace this creature by a fresh clone of the
	 *  given creature.
	 * --------------------------------------------------------------------
	 */

	public void killAndClone(Creature creature)
	{

		// The matrix and valuation arrays are reused. valid = false forces re-extraction from the
		// new chromosome.
		id			= nextID();
		age			= 0;
		chromosome	= creature.chromosome.clone();
		composition	= creature.composition.clone();
		valid		= false;
		mistakes	= UNSCORED;
	}


	/* --------------------------------------------------------------------
	 *  extractMatrix() -- extract weights and the threshold from the
	 *  chromosome.
	 *
	 *	Weights are stored in the chromosome as unsigned numbers of two
	 *	bits per base, and converted to signed values when extracted.
	 * --------------------------------------------------------------------
	 */

	private void extractMatrix()
	{

		if (valid) return;							// matrix is still good

		// Extract the weights. Note local variables are more efficient.

		int weightWidth = param.getInt(7);
		int genePos = Creature.genePos;

		// Weights are laid out position by position, with A, C, G, T weights for each matrix
		// column in turn. With 6 columns of width 5, the gene region is 6 * 4 * 5 = 120 bases from
		// genePos.
		for (int pos = 0; pos < param.getInt(5); pos++)
		{
			for (byte base = 0; base <= 3; base++)
			{
				matrix[base][pos] = extractWeight(genePos, weightWidth);
				genePos += weightWidth;
			}
		}

		threshold = extractWeight(thresholdPos, thresholdWidth);
		valid = true;
	}


	/* --------------------------------------------------------------------
	 *	extractWeight() -- extract a single weight (or threshold) from the
	 *  chromosome.
	 * --------------------------------------------------------------------
	 */

	private int extractWeight(int genePos, int weightWidth)
	{
		int weight = 0;									// the weight

		// The unrolled cases match the default loop: a base-4 number with the first base most
		// significant. For width 3, bases C, G, T give 1*16 + 2*4 + 3 = 27, below the first
		// negative value 32, so 27 stays positive; T, T, T gives 63, which becomes -1.
		switch (weightWidth) {

			case 1:
				weight = chromosome[genePos]; break;

			case 2:
				weight = (chromosome[genePos] << 2) + chromosome[genePos + 1];
				break;

			case 3:
				weight =
					(chromosome[genePos] << 4)			+
					(chromosome[genePos + 1] << 2)		+
					(chromosome[genePos + 2]);
				break;

			case 4:
				weight =
					(chromosome[genePos] << 6)			+
					(chromosome[genePos + 1] << 4)		+
					(chromosome[genePos + 2] << 2)		+
					(chromosome[genePos + 3]);
				break;

			case 5:
				weight =
					(chromosome[genePos] << 8)			+
					(chromosome[genePos + 1] << 6)		+
					(chromosome[genePos + 2] << 4)		+
					(chromosome[genePos + 3] << 2)		+
					(chromosome[genePos + 4]);
				break;

			default:
				for (int i = genePos; i < genePos + weightWidth; i++)
					weight = (weight << 2) + chromosome[i];
				break;
		}

		// Convert the unsigned number to a signed number in the
		// standard two's complement way.

		if (weight >= firstNegWeight)
			weight -= negateWeight;

		return weight;
	}


	/* --------------------------------------------------------------------
	 *	scoreChromosome() -- score the creature.
	 * --------------------------------------------------------------------
	 */

	/*
	 *	Counts the weighted mistakes: missed potential sites and hits
	 *	where no site is. scoreChromosome() depends on the methods above
	 *	and on siteValuation() below.
	 */


	// --------------------------------------------------------------------

	public void scoreChromosome(boolean[] positive)
	{
		// mutate() and killAndClone() reset mistakes to UNSCORED, which forces a rescore.
		if (mistakes != UNSCORED) return;			// already scored

		// Extract and validate the matrix

		extractMatrix();

		// Extract frequently-used param values into local variables.

		int siteWidth = param.getInt(5);
		int penaltyMiss1 = param.getInt(18);
		int penaltyHit1 = param.getInt(19);
		int penaltyHit2 = param.getInt(20);

		// Score for hits and misses

		spuriousHits = 0;
		mistakes = 0;

		// Score a site if there are enough bases left

		for (int pos = 0; pos <= chromosome.length - siteWidth; pos++)
		{
			// The valuation is stored for getPosInfo. Positions too close to the end to fit the
			// matrix keep UNSCORED. positive must have an entry for every scored position.
			if ((valuation[pos] = siteValuation(pos, siteWidth)) >= threshold)
			{	// if an actual hit
				if (!positive[pos])
				{
					if (pos < availablePos)
						mistakes += penaltyHit1;
					else
						mistakes += penaltyHit2;
					// This count sizes the hit slots in getPosInfo().
					spuriousHits++;
				}
			}
			else if (positive[pos])						// missed
				mistakes += penaltyMiss1;
		}

		sortValue = mistakes;						// save to sort on
	}


	/* --------------------------------------------------------------------
	 *	siteValuation() -- the valuation function at a single site: the
	 *	sum of the weight matrix entries for the bases at this site.
	 * --------------------------------------------------------------------
	 */

	private int siteValuation(int pos, int siteWidth)
	{
		byte[] chromosome = this.chromosome;	// local var is faster
		int sum = 0;							// weighted sum

		// The loop is unrolled for the common widths.

		switch (siteWidth) {

			case 1:
				// matrix is indexed [base][offset], so every chromosome value must be 0 to 3.
				sum = matrix[chromosome[pos]][0];
				break;

			case 2:
				sum = matrix[chromosome[pos]][0] +
					matrix[chromosome[pos + 1]][1];
				break;

			case 3:
				sum = matrix[chromosome[pos]][0] +
					matrix[chromosome[pos + 1]][1] +
					matrix[chromosome[pos + 2]][2];
				break;

			case 4:
				sum = matrix[chromosome[pos]][0] +
					matrix[chromosome[pos + 1]][1] +
					matrix[chromosome[pos + 2]][2] +
					matrix[chromosome[pos + 3]][3];
				break;

			case 5:
				sum = matrix[chromosome[pos]][0] +
					matrix[chromosome[pos + 1]][1] +
					matrix[chromosome[pos + 2]][2] +
					matrix[chromosome[pos + 3]][3] +
					matrix[chromosome[pos + 4]][4];
				break;

			case 6:
				sum = matrix[chromosome[pos]][0] +
					matrix[chromosome[pos + 1]][1] +
					matrix[chromosome[pos + 2]][2] +
					matrix[chromosome[pos + 3]][3] +
					matrix[chromosome[pos + 4]][4] +
					matrix[chromosome[pos + 5]][5];
				break;

			case 7:
				sum = matrix[chromosome[pos]][0] +
					matrix[chromosome[pos + 1]][1] +
					matrix[chromosome[pos + 2]][2] +
					matrix[chromosome[pos + 3]][3] +
					matrix[chromosome[pos + 4]][4] +
					matrix[chromosome[pos + 5]][5] +
					matrix[chromosome[pos + 6]][6];
				break;

			default:
				for (int p = 0; p < siteWidth; p++)
					sum += matrix[chromosome[pos + p]][p];
				break;
		}

		return sum;
	}


	/* --------------------------------------------------------------------
	 *	sortRandom() -- give this creature a random sorting value.
	 * --------------------------------------------------------------------
	 */

	public void sortRandom()
	{
		// The random value replaces mistakes as the sort key, 0 to 999,999; ties sort as equal.
		sortValue = generator.nextInt(1000000);
	}


	/* --------------------------------------------------------------------
	 *	getMinValuation() and getMaxValuation() -- return the worst and
	 *	best possible weight matrix valuations.
	 * --------------------------------------------------------------------
	 */

	public int getMinValuation()
	{
		int siteWidth = param.getInt(5);
		extractMatrix();
		// The lowest reachable sum is the sum of each column's smallest weight, since every column
		// takes exactly one base.
		int min = 0;

		for (int pos = 0; pos < siteWidth; pos++)
			min += Math.min(matrix[0][pos],
				Math.min(matrix[1][pos],
				Math.min(matrix[2][pos], matrix[3][pos])));

		return min;
	}

	// --------------------------------------------------------------------

	public int getMaxValuation()
	{
		int siteWidth = param.getInt(5);
		extractMatrix();
		int max = 0;

		for (int pos = 0; pos < siteWidth; pos++)
			max += Math.max(matrix[0][pos],
				Math.max(matrix[1][pos],
				Math.max(matrix[2][pos], matrix[3][pos])));

		return max;
	}


	/* --------------------------------------------------------------------
	 *	getPosInfo() -- return an array of items of information about the
	 *	weight matrix, the threshold and (optionally) the sites, sorted.
	 * --------------------------------------------------------------------
	 */

	public PosInfo[] getPosInfo(int size, boolean[] positive)
	{

		int weightWidth = param.getInt(7);
		int siteWidth = param.getInt(5);
		// One slot per weight, one for the threshold, param 4 slots for the sites and one per
		// spurious hit. This assumes exactly param 4 positive positions and a spuriousHits count
		// from the latest scoring; extra entries overflow the array, and too few leave null
		// entries for Arrays.sort.
		PosInfo[] pi = new PosInfo[4 * siteWidth + 1 +
				(size > 0 ? param.getInt(4) : 0) +
				spuriousHits];

		extractMatrix();

		// Copy the weight matrix values and threshold into 'pi'

		int i = -1;
		int pos = genePos;

		for (int cpos = 0; cpos < siteWidth; cpos++)
		{
			for (byte base = 0; base <= 3; base++)
			{
				i++;
				// Kinds: 1 weight, 2 threshold, 3 missed site, 4 hit site, 6 hit off any site.
				pi[i] = new PosInfo(pos, weightWidth,
					1, matrix[base][cpos]);
				pos += weightWidth;
			}
		}

		i++;
		pi[i] = new PosInfo(thresholdPos, thresholdWidth,
			2, threshold);

		// If size is positive, also add the potential sites and the hits.

		if (size > 0)
		{
			for (pos = 0; pos < chromosome.length; pos++)
			{
				if (positive[pos])
				{
					i++;
					pi[i] = new PosInfo(pos, siteWidth,
						(valuation[pos] >= threshold) ?
						4 : 3,
						valuation[pos]);
				}
				else if (valuation[pos] >= threshold)
				{
					i++;
					pi[i] = new PosInfo(pos, siteWidth,
						6, valuation[pos]);
				}
			}
		}

		Arrays.sort(pi);							// sort into location order
		return pi;
	}


	/* --------------------------------------------------------------------
	 *	copyChromosome() -- return a separate copy of this chromosome.
	 * --------------------------------------------------------------------
	 */

	public byte[] copyChromosome()
	{
		// Later mutations of this creature do not change the returned array.
		byte[] clone = new byte[chromosome.length];

		for (int site = 0; site < chromosome.length; site++)
			clone[site] = chromosome[site];

		return clone;
	}


	/* --------------------------------------------------------------------
	 *	nextID() -- return the next creature ID; the counter wraps back
	 *	to the start once it reaches 10,000,000.
	 * --------------------------------------------------------------------
	 */

	public static int idCounter = 0;

	private int nextID()
	{
		// Ids run 1 to 10,000,000 and then start again at 1.
		if (idCounter >= 10000000) idCounter = 0;
		return ++idCounter;
	}


}

//~ end of file ---------------------------------------------------------------
