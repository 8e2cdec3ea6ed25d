/**
 *	Something that is shown each nexus of the running simulation.
 */

interface NexusObserver
{

	public void acceptNexus(Nexus nexus);

}

//~ end of file ---------------------------------------------------------------
