/*
 * All tests share one Micro and its Menu, so league, level, colours and best times carry over from
 * one test to the next. choose(entry) plays a whole menu pick: open with update(0), move down
 * entry lines, choose, then act with update(1).
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu over the jar's levels, joined to Micro as init() joins it.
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
		micro.menu.update( 0 );
		for (int line = 0; line < entry; line++)
			micro.menu.key( 1 );
		micro.menu.key( 0 );
		micro.menu.update( 1 );
	}

	@Test
	public void playLeavesTheMenuAndRestartsOnce()
	{
		micro.menu.update( 0 );
		assertTrue( Micro.inMenu );
		// Nothing has been chosen yet, so update(1) does nothing and Play stays unpressed.
		micro.menu.update( 1 );
		assertFalse( micro.menu.playChosen() );
		choose( 0 );
		assertFalse( Micro.inMenu );
		assertTrue( micro.menu.playChosen() );
		// playChosen clears the flag, so a second call returns false.
		assertFalse( micro.menu.playChosen() );
	}

	@Test
	public void leagueAndLevelStepOnAndWrap()
	{
		choose( 2 );
		assertEquals( 1, micro.menu.getLevel() );
		choose( 1 );
		assertEquals( 1, micro.menu.getLeague() );
		assertEquals( 0, micro.menu.getLevel() );
		assertEquals( micro.levels.name( 1, 0 ), micro.menu.lineText( 2 ) );
		// Each league has two levels, so two more picks wrap the level back to 0.
		choose( 2 );
		choose( 2 );
		assertEquals( 0, micro.menu.getLevel() );
		choose( 1 );
		assertEquals( 0, micro.menu.getLeague() );
		micro.menu.update( 0 );
		micro.menu.key( -1 );
		assertEquals( 4, micro.menu.selected );
	}

	@Test
	public void theLowestTimeIsTheBestAndIsSavedAtExit()
	{
		micro.menu.setTime( 505 );
		micro.menu.update( 2 );
		assertTrue( Micro.inMenu );
		micro.menu.setTime( 700 );
		micro.menu.update( 2 );
		assertEquals( "Time 7.00", micro.menu.lineText( 5 ) );
		assertEquals( "Best 5.05", micro.menu.lineText( 6 ) );
		micro.menu.setTime( 300 );
		micro.menu.update( 2 );
		assertEquals( "Best 3.00", micro.menu.lineText( 6 ) );
		choose( 0 );
		assertTrue( micro.menu.playChosen() );
		assertNull( micro.menu.lineText( 5 ) );
		micro.menu.saveBest();
		// A new Menu reads the saved table in init(1); 900 is slower, so the best stays 3.00.
		Menu menu = new Menu( micro );
		menu.init( 1 );
		menu.setTime( 900 );
		menu.update( 2 );
		assertEquals( "Best 3.00", menu.lineText( 6 ) );
	}

	@Test
	public void colorsToggleAndExitStopsTheLoop()
	{
		choose( 3 );
		assertEquals( 0, micro.menu.getAskedColors() );
		choose( 3 );
		assertEquals( 1, micro.menu.getAskedColors() );
		// Set first so that Exit clearing it can be seen.
		Micro.running = true;
		choose( 4 );
		assertFalse( Micro.running );
	}
}
