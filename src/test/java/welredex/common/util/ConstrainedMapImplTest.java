/*
 * Checks ConstrainedMapImpl entries that carry a lifetime: an entry past its lifetime stays
 * readable until a cleanup removes it, a size limit removes expired entries first and then the
 * soonest-expiring ones, and a registered listener gets one expired or truncated event, with key,
 * value and event ID, for each entry removed.
 */
package welredex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConstrainedMapImplTest
{
	/**
	 * Collects each event as a string such as "expired old=0 <id>", so tests can compare order and
	 * content.
	 */
	private static List<String> record( ConstrainedMap m )
	{
		final List<String> events = new ArrayList<String>();
		m.registerConstrainedMapListener( new ConstrainedMap.ConstrainedMapListener()
		{
			public void mappingExpired( ConstrainedMap.ConstrainedMapEvent e )
			{
				events.add( "expired " + e.getKey() + "=" + e.getValue() + " " + e.getID() );
			}

			public void mappingTruncated( ConstrainedMap.ConstrainedMapEvent e )
			{
				events.add( "truncated " + e.getKey() + "=" + e.getValue() + " " + e.getID() );
			}
		} );
		return events;
	}

	@Test
	public void oversizedMapDropsExpiredThenSoonestExpiring()
	{
		ConstrainedMapImpl m = new ConstrainedMapImpl();
		List<String> events = record( m );
		m.setSizeLimit( 1 );
		m.put( "old", "0", -1000 );
		m.put( "b", "2", 20000 );
		m.put( "a", "1", 10000 );
		// "old" expired at once (lifetime -1000) yet is still readable, since no cleanup has run
		// yet.
		assertEquals( "0", m.get( "old" ) );
		// This put first drops expired "old", then truncates "a", whose 10000 lifetime ends before
		// b's 20000; b and c remain, size 2.
		m.put( "c", "3" );

		assertEquals( 2, events.size() );
		assertEquals( "expired old=0 " + ConstrainedMap.ConstrainedMapEvent.EXPIRED, events.get( 0 ) );
		assertEquals( "truncated a=1 " + ConstrainedMap.ConstrainedMapEvent.TRUNCATED, events.get( 1 ) );
		assertEquals( 2, m.size() );
		assertTrue( m.containsKey( "b" ) && m.containsKey( "c" ) );
	}

	@Test
	public void everyTwoHundredFiftySixthPutRemovesExpiredEntries()
	{
		ConstrainedMapImpl m = new ConstrainedMapImpl();
		List<String> events = record( m );
		// Counting "old", the loop (i from 1 to 254) and "last", this makes 256 puts; only the
		// 256th sweeps out "old", leaving 254 + 1 = 255 entries.
		m.put( "old", "x", -1 );
		for ( int i = 1; i < 255; i++ )
		{
			m.put( Integer.valueOf( i ), "v" );
		}
		assertTrue( m.containsKey( "old" ) );
		m.put( "last", "v" );
		assertFalse( m.containsKey( "old" ) );
		assertEquals( 1, events.size() );
		assertEquals( 255, m.size() );
	}
}
