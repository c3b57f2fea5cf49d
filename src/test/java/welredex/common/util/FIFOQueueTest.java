/*
 * Checks FIFOQueue order: twenty items leave in order after eleven are dequeued and the slots
 * dropped, pushBack puts an item ahead of the rest, and peek on an empty queue throws
 * EmptyStackException.
 */
package welredex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.EmptyStackException;

import org.junit.Test;

public class FIFOQueueTest
{
	@Test
	public void itemsLeaveInOrderAcrossCompaction()
	{
		FIFOQueue q = new FIFOQueue();
		for ( int i = 0; i < 20; i++ )
		{
			q.enqueue( Integer.valueOf( i ) );
		}
		for ( int i = 0; i < 11; i++ )
		{
			assertEquals( Integer.valueOf( i ), q.dequeue() );
		}
		// After 11 of 20 items leave, both size and totalEnqueued report the 9 still held.
		assertEquals( "dequeued slots are dropped", 9, q.size() );
		assertEquals( 9, q.totalEnqueued() );
		q.pushBack( "first" );
		assertEquals( "first", q.dequeue() );
		for ( int i = 11; i < 20; i++ )
		{
			assertEquals( Integer.valueOf( i ), q.dequeue() );
		}
		assertTrue( q.isEmpty() );
		assertThrows( EmptyStackException.class, q::peek );
	}
}
