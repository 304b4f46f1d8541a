/*
 * Drives the GameScreen of one Micro, joined once in start(), with keys, the Menu command and
 * pauseApp, and checks the effect on Game and Micro.inMenu. All tests share that Micro and the
 * static inMenu flag, so each test first calls menuToGame() instead of relying on the state an
 * earlier test left.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * The screen: keys, the Menu command (a soft key in full-screen mode), pause and the colour mode.
 */
public class ScreenTest
{
	static Micro micro;

	@BeforeClass
	public static void start() throws Exception
	{
		micro = Emu.join( Emu.level( "Flat", 0, 0, 1000, 0 ) );
	}

	@Test
	public void keysRideTheBikeOrMoveInTheMenu()
	{
		GameScreen screen = micro.screen;
		micro.menuToGame();
		// UP is pressed but never released, so the bike keeps going through the thirty steps
		// below, and its drawn position must pass 30.
		screen.keyPressed( screen.getKeyCode( Canvas.UP ) );
		screen.keyPressed( Canvas.KEY_NUM4 );
		assertTrue( micro.game.leanBack );
		screen.keyReleased( Canvas.KEY_NUM4 );
		for (int step = 0; step < 30; step++)
			assertEquals( 0, micro.game.step() );
		micro.game.copyDrawPoints();
		assertTrue( micro.game.drawPoints[0] > 30 );
		micro.restart( true );
		assertFalse( micro.game.accelerate );
		micro.gameToMenu();
		// In the menu the same keys move between entries and pick one; accelerate stays false, so
		// these keys never reach the game.
		for (int entry = 0; entry < 3; entry++)
			screen.keyPressed( screen.getKeyCode( Canvas.DOWN ) );
		screen.keyPressed( Canvas.KEY_NUM5 );
		micro.menu.update( 1 );
		assertEquals( 0, micro.menu.getAskedColors() );
		assertFalse( micro.game.accelerate );
	}

	@Test
	public void menuCommandAndPauseOpenTheMenu()
	{
		micro.menuToGame();
		micro.game.accelerate = true;
		micro.screen.commandAction( micro.screen.menuCommand, micro.screen );
		assertTrue( Micro.inMenu );
		assertFalse( micro.game.accelerate );
		micro.menuToGame();
		micro.screen.keyPressed( -6 );
		assertTrue( Micro.inMenu );
		micro.menuToGame();
		micro.pauseApp();
		assertTrue( Micro.inMenu );
	}

	@Test
	public void blackAndWhiteDisplaysGetNoColours()
	{
		J2SEDeviceDisplay display = (J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay();
		assertEquals( 1, micro.screen.allowedColors( 1 ) );
		display.setIsColor( false );
		assertEquals( 0, micro.screen.allowedColors( 1 ) );
		// Later tests use the same device display, so colour is switched back on.
		display.setIsColor( true );
	}
}
