import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The ride (b) on levels of the test's own, joined to Micro as init() joins it.
 */
public class RideTest
{
	static Micro micro;

	/** Runs steps until one returns a state other than 0; returns that state, or -1. */
	static int ride( b game, int steps )
	{
		for (int step = 0; step < steps; step++)
		{
			int state = game._dovI();
			if (state != 0)
				return state;
		}
		return -1;
	}

	static b level( int... points ) throws Exception
	{
		if (micro == null)
			micro = Emu.join( Emu.level( "Test", points ) );
		micro.data = Emu.level( "Test", points );
		micro.levels = new Levels( micro );
		micro.game = new b( micro.levels );
		micro.setMode( 1 );
		micro.game._doZV( true );
		Micro.inMenu = false;
		return micro.game;
	}

	@Test
	public void holdingAccelerateOnFlatGroundFinishesOnceOnTheGround() throws Exception
	{
		b game = level( 0, 0, 400, 0 );
		assertEquals( 4, game._dovI() );
		game.m_accelerateZ = true;
		int state = ride( game, 1000 );
		assertTrue( state == 1 || state == 2 );
		assertTrue( game.m_NZ );
		assertEquals( -1, ride( game, 5 ) );
		Micro.inMenu = true;
		assertEquals( 4, game._dovI() );
	}

	@Test
	public void finishingInTheAirIsAWheelie() throws Exception
	{
		b game = level( 0, 0, 300, 0, 330, -300 );
		game.m_accelerateZ = true;
		int state = ride( game, 1000 );
		assertTrue( state == 1 || state == 2 );
		assertFalse( game.m_NZ );
	}

	@Test
	public void leaningBackFlipsTheBikeOntoTheRidersHead() throws Exception
	{
		b game = level( 0, 0, 2000, 0 );
		game.m_accelerateZ = true;
		ride( game, 20 );
		game.m_accelerateZ = false;
		game.m_backZ = true;
		assertEquals( 3, ride( game, 500 ) );
		// the crashed bike tumbles on, and the keys are ignored
		game.m_accelerateZ = true;
		assertEquals( 3, game._dovI() );
	}

	@Test
	public void rollingBackOffARaisedStartFallsBelowTheLevel() throws Exception
	{
		b game = level( 0, 100, 100, 150, 200, 0 );
		game.m_accelerateZ = true;
		game._dovI();
		game.m_accelerateZ = false;
		assertEquals( 5, ride( game, 1000 ) );
	}

	@Test
	public void aStrongerModeRidesFurther() throws Exception
	{
		int[] reached = new int[2];
		for (int mode = 1; mode <= 2; mode++)
		{
			b game = level( 0, 0, 2000, 0 );
			micro.setMode( mode );
			game.m_accelerateZ = true;
			ride( game, 50 );
			game._charvV();
			reached[mode - 1] = game.m_drawIArray[0];
		}
		assertTrue( reached[1] > reached[0] + 10 );
	}
}
