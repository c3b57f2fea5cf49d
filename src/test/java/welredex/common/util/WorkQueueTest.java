/*
 * Checks WorkQueue: a subclass's processItem runs on one worker thread named by the constructor
 * argument, handles items in enqueue order, and stop() ends that thread.
 */
package welredex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkQueueTest
{
	@Test
	public void oneWorkerProcessesItemsInOrderUntilStopped() throws Exception
	{
		final List<Object> done = new ArrayList<Object>();
		final CountDownLatch three = new CountDownLatch( 3 );
		// Holds the thread seen inside processItem, so the test can check its name and wait for it
		// to end.
		final Thread[] worker = new Thread[1];
		WorkQueue q = new WorkQueue( "wq-test" )
		{
			protected void processItem( Object object )
			{
				// processItem runs on the worker thread while the test reads the list, so both
				// sides lock on done.
				synchronized ( done )
				{
					worker[0] = Thread.currentThread();
					done.add( object );
				}
				three.countDown();
			}
		};
		q.enqueue( "a" );
		q.enqueue( "b" );
		q.enqueue( "c" );
		assertTrue( three.await( 5, TimeUnit.SECONDS ) );
		Thread t;
		synchronized ( done )
		{
			assertEquals( Arrays.asList( "a", "b", "c" ), done );
			t = worker[0];
		}
		assertEquals( "wq-test", t.getName() );

		q.stop();
		// The join is bounded so a worker that never stops fails the assertion instead of hanging
		// the test.
		t.join( 5000 );
		assertFalse( t.isAlive() );
	}
}
