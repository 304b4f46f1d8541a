/*
 * The first test parses a two-league file built from one level. The second rides the jar's two
 * leagues of two levels in menu order, choosing the next level through the menu the way a player
 * would.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The level store: a file handed over as Micro.data, else the jar's levels, each of which is
 * ridden to its finish by holding accelerate.
 */
public class LevelsTest
{
	@Test
	public void aFileGivesItsLeaguesNamesAndPoints() throws Exception
	{
		Micro micro = Emu.join( null );
		byte[] one = Emu.level( "Up", 0, 0, 100, 50 );
		// The copies share one league-count byte, hence one byte fewer than two whole files.
		byte[] data = new byte[one.length * 2 - 1];
		// two leagues, each the one level of that file
		System.arraycopy( one, 1, data, 1, one.length - 1 );
		System.arraycopy( one, 1, data, one.length, one.length - 1 );
		data[0] = 2;
		micro.data = data;
		Levels levels = new Levels( micro );
		assertEquals( 2, levels.leagueCount() );
		assertEquals( 1, levels.levelCount( 1 ) );
		assertEquals( "Up", levels.name( 1, 0 ) );
		assertArrayEquals( new int[] { 0, 0, 100, 50 }, levels.track( 1, 0 ) );
	}

	@Test
	public void everyShippedLevelIsFinishedByHoldingAccelerate() throws Exception
	{
		Micro micro = Emu.join( null );
		assertEquals( 2, micro.levels.leagueCount() );
		for (int league = 0; league < 2; league++)
			for (int level = 0; level < 2; level++)
			{
				assertEquals( 2, micro.levels.levelCount( league ) );
				assertEquals( league * 2 + level, micro.menu.getLeague() * 2 + micro.menu.getLevel() );
				Micro.inMenu = false;
				micro.restart( true );
				micro.game.accelerate = true;
				int state = RideTest.ride( micro.game, 3000 );
				// 1 and 2 are step()'s returns for crossing the finish.
				assertTrue( state == 1 || state == 2 );
				// the next level: Level steps on, League after the last level of a league
				micro.menu.update( 0 );
				// After level 0, two downs select Level; after level 1, one down selects League,
				// which also resets the level to 0.
				for (int entry = level == 0 ? 2 : 1; entry > 0; entry--)
					micro.menu.key( 1 );
				micro.menu.key( 0 );
				micro.menu.update( 1 );
			}
	}
}
