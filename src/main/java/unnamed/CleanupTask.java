/*
 * Trims the timeline and mention lists, then requests garbage collection.
 */
package unnamed;

import main.MeTwit;

final class CleanupTask implements Runnable
{
	CleanupTask(RequestThread parent)
	{
	}
	
	public final void run()
	{
		MeTwit.timeline.trimStatuses();
		MeTwit.mentions.trimStatuses();
		
		System.gc();
	}
}
