/*
 * Rides Game through small levels from Emu.level and checks the state codes that step() returns.
 * level() joins one shared Micro on first use and then swaps in fresh data, Levels and Game for
 * each test. ride() steps until a state other than 0 comes back or the step limit runs out.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The ride on levels of the test's own, joined to Micro as init() joins it.
 */
public class RideTest
{
	static Micro micro;

	/** Runs steps until one returns a state other than 0; returns that state, or -1. */
	static int ride( Game game, int steps )
	{
		for (int step = 0; step < steps; step++)
		{
			int state = game.step();
			if (state != 0)
				return state;
		}
		return -1;
	}

	static Game level( int... points ) throws Exception
	{
		if (micro == null)
			micro = Emu.join( Emu.level( "Test", points ) );
		// Levels is built from micro.data and Game from those Levels, so the data has to be
		// replaced first.
		micro.data = Emu.level( "Test", points );
		micro.levels = new Levels( micro );
		micro.game = new Game( micro.levels );
		micro.setMode( 1 );
		micro.game.reset( true );
		Micro.inMenu = false;
		return micro.game;
	}

	@Test
	public void holdingAccelerateOnFlatGroundFinishesOnceOnTheGround() throws Exception
	{
		Game game = level( 0, 0, 400, 0 );
		// Before any key is held, the first step after level() returns 4, and so does a step once
		// Micro.inMenu is set again below.
		assertEquals( 4, game.step() );
		game.accelerate = true;
		int state = ride( game, 1000 );
		assertTrue( state == 1 || state == 2 );
		assertTrue( game.frontDown );
		// A result of -1 means five more steps all gave 0, so the finish is reported once and not
		// repeated.
		assertEquals( -1, ride( game, 5 ) );
		Micro.inMenu = true;
		assertEquals( 4, game.step() );
	}

	@Test
	public void finishingInTheAirIsAWheelie() throws Exception
	{
		Game game = level( 0, 0, 300, 0, 330, -300 );
		game.accelerate = true;
		int state = ride( game, 1000 );
		assertTrue( state == 1 || state == 2 );
		assertFalse( game.frontDown );
	}

	@Test
	public void leaningBackFlipsTheBikeOntoTheRidersHead() throws Exception
	{
		Game game = level( 0, 0, 2000, 0 );
		game.accelerate = true;
		ride( game, 20 );
		game.accelerate = false;
		game.leanBack = true;
		assertEquals( 3, ride( game, 500 ) );
		// the crashed bike tumbles on, and the keys are ignored
		game.accelerate = true;
		assertEquals( 3, game.step() );
	}

	@Test
	public void rollingBackOffARaisedStartFallsBelowTheLevel() throws Exception
	{
		Game game = level( 0, 100, 100, 150, 200, 0 );
		game.accelerate = true;
		game.step();
		game.accelerate = false;
		assertEquals( 5, ride( game, 1000 ) );
	}

	@Test
	public void aStrongerModeRidesFurther() throws Exception
	{
		int[] reached = new int[2];
		for (int mode = 1; mode <= 2; mode++)
		{
			Game game = level( 0, 0, 2000, 0 );
			// level() always sets mode 1, so the mode under test has to be set after it;
			// drawPoints[0] is only read after copyDrawPoints() has filled it.
			micro.setMode( mode );
			game.accelerate = true;
			ride( game, 50 );
			game.copyDrawPoints();
			reached[mode - 1] = game.drawPoints[0];
		}
		assertTrue( reached[1] > reached[0] + 10 );
	}
}
