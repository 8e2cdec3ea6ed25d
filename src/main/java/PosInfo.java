/**
 *	An item of information about a place on the chromosome.
 */

/*
 *  Creature.getPosInfo() describes its weights, threshold, sites and
 *  hits with these. They sort into location order.
 */

class PosInfo implements Comparable
{

	public int pos;								// position on the chromosome
	public int width;							// width in bases
	public int kind;							// 1 weight, 2 threshold, 3 missed site,
												// 4 hit site, 6 hit off any site
	public int value;							// weight, threshold or valuation


	/* --------------------------------------------------------------------
	 *	PosInfo() -- construct an item.
	 * --------------------------------------------------------------------
	 */

	public PosInfo(int pos, int width, int kind, int value)
	{
		this.pos	= pos;
		this.width	= width;
		this.kind	= kind;
		this.value	= value;
	}


	/* --------------------------------------------------------------------
	 *	compareTo() -- order by position, then by kind.
	 * --------------------------------------------------------------------
	 */

	public int compareTo(Object object)
	{
		PosInfo other = (PosInfo)object;

		if (pos != other.pos) return (pos < other.pos) ? -1 : 1;
		return (kind < other.kind) ? -1 : (kind > other.kind) ? 1 : 0;
	}

}

//~ end of file ---------------------------------------------------------------
