import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu (m) over the jar's levels, joined to Micro as init() joins it.
 */
public class MenuTest
{
	static Micro micro;

	@BeforeClass
	public static void start() throws Exception
	{
		micro = Emu.join( null );
	}

	static void choose( int entry )
	{
		micro.menu._charIV( 0 );
		for (int line = 0; line < entry; line++)
			micro.menu._keyIV( 1 );
		micro.menu._keyIV( 0 );
		micro.menu._charIV( 1 );
	}

	@Test
	public void playLeavesTheMenuAndRestartsOnce()
	{
		micro.menu._charIV( 0 );
		assertTrue( Micro.inMenu );
		micro.menu._charIV( 1 );
		assertFalse( micro.menu._kvZ() );
		choose( 0 );
		assertFalse( Micro.inMenu );
		assertTrue( micro.menu._kvZ() );
		assertFalse( micro.menu._kvZ() );
	}

	@Test
	public void leagueAndLevelStepOnAndWrap()
	{
		choose( 2 );
		assertEquals( 1, micro.menu._evI() );
		choose( 1 );
		assertEquals( 1, micro.menu._gvI() );
		assertEquals( 0, micro.menu._evI() );
		assertEquals( micro.levels.name( 1, 0 ), micro.menu._textIString( 2 ) );
		choose( 2 );
		choose( 2 );
		assertEquals( 0, micro.menu._evI() );
		choose( 1 );
		assertEquals( 0, micro.menu._gvI() );
		micro.menu._charIV( 0 );
		micro.menu._keyIV( -1 );
		assertEquals( 4, micro.menu.m_selI );
	}

	@Test
	public void theLowestTimeIsTheBestAndIsSavedAtExit()
	{
		micro.menu._aJV( 505 );
		micro.menu._charIV( 2 );
		assertTrue( Micro.inMenu );
		micro.menu._aJV( 700 );
		micro.menu._charIV( 2 );
		assertEquals( "Time 7.00", micro.menu._textIString( 5 ) );
		assertEquals( "Best 5.05", micro.menu._textIString( 6 ) );
		micro.menu._aJV( 300 );
		micro.menu._charIV( 2 );
		assertEquals( "Best 3.00", micro.menu._textIString( 6 ) );
		choose( 0 );
		assertTrue( micro.menu._kvZ() );
		assertNull( micro.menu._textIString( 5 ) );
		micro.menu._ifvV();
		m menu = new m( micro );
		menu._byteIV( 1 );
		menu._aJV( 900 );
		menu._charIV( 2 );
		assertEquals( "Best 3.00", menu._textIString( 6 ) );
	}

	@Test
	public void colorsToggleAndExitStopsTheLoop()
	{
		choose( 3 );
		assertEquals( 0, micro.menu._jvI() );
		choose( 3 );
		assertEquals( 1, micro.menu._jvI() );
		Micro.running = true;
		choose( 4 );
		assertFalse( Micro.running );
	}
}
