/*
 * Drives the whole MIDlet through its own lists and screen in the emulator. A one-level file with
 * a flat 300 px track is placed on the emulated c: drive; then the file list, start-up, the menu
 * and the ride run while the test waits on Micro's flags.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * The MIDlet as a player runs it: a level file chosen through Jsr-75, start-up, Play, a ride held
 * on accelerate to the finish, the time and best in the menu, Exit and the best times in RMS.
 */
public class MicroTest
{
	@Test
	public void aChosenLevelFileIsRiddenToTheFinish() throws Exception
	{
		File home = Files.createTempDirectory( "micro" ).toFile();
		File drive = new File( home, ".microemulator/filesystem/c:" );
		drive.mkdirs();
		FileOutputStream out = new FileOutputStream( new File( drive, "mine.mrg" ) );
		out.write( Emu.level( "Mine", 0, 0, 300, 0 ) );
		out.close();
		System.setProperty( "user.home", home.getPath() );
		Micro micro = Emu.start( "--impl", "org.microemu.cldc.file.FileSystem" );

		assertEquals( "Filesystem", micro.lsFs.getTitle() );
		assertEquals( "Load from jar", micro.lsFs.getString( 3 ) );
		micro.commandAction( List.SELECT_COMMAND, micro.lsFs );
		Emu.waitFor( () -> micro.lsFiles.size() == 1 );
		assertEquals( "mine.mrg", micro.lsFiles.getString( 0 ) );
		micro.commandAction( micro.cmdOk, micro.lsFiles );
		Emu.waitFor( () -> micro.initialized && Micro.inMenu );
		assertEquals( Micro.INIT_STEPS, Micro.initStep );
		assertEquals( "Mine", micro.menu.lineText( 2 ) );

		GameScreen screen = micro.screen;
		screen.keyPressed( screen.getKeyCode( Canvas.FIRE ) );
		Emu.waitFor( () -> !Micro.inMenu );
		// The clock stays at 0 until accelerate starts the ride.
		Thread.sleep( 300 );
		assertEquals( 0, micro.elapsed );
		// UP is pressed and never released, so accelerate stays on until the finish.
		screen.keyPressed( screen.getKeyCode( Canvas.UP ) );
		Emu.waitFor( () -> Micro.inMenu );
		assertTrue( micro.menu.lineText( 5 ).startsWith( "Time " ) );
		// On the first finish, the best equals the time.
		assertEquals( micro.menu.lineText( 5 ).substring( 5 ), micro.menu.lineText( 6 ).substring( 5 ) );
		assertNotEquals( "Time 0.00", micro.menu.lineText( 5 ) );

		// From Play, UP wraps the cursor to Exit, which FIRE then chooses.
		screen.keyPressed( screen.getKeyCode( Canvas.UP ) );
		screen.keyPressed( screen.getKeyCode( Canvas.FIRE ) );
		Emu.waitFor( () -> micro.destroyed );
		assertNotNull( micro.fs.ReadRms( "best" ) );
	}
}
