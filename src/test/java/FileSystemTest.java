/*
 * Each test round-trips the same six bytes, zeros included, through one kind of store and checks
 * that a missing name reads as null. Setup points user.home and siemens.dir at a new temp folder,
 * with the emulator's c: drive created, so every file the tests write lands there.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * FileSystem's reads and writes for RMS, JSR-75, Siemens (stand-in folder) and Symbian (stand-in
 * server), and a pause and Exit on the first list, which run first and leaves a new Micro to the rest.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FileSystemTest
{
	static Micro micro;
	static File home;
	static byte[] bytes = { 1, 0, 2, 3, 0, 4 };

	@BeforeClass
	public static void start() throws Exception
	{
		home = Files.createTempDirectory( "micro" ).toFile();
		new File( home, ".microemulator/filesystem/c:" ).mkdirs();
		System.setProperty( "user.home", home.getPath() );
		System.setProperty( "siemens.dir", home.getPath() );
		micro = Emu.start( "--impl", "org.microemu.cldc.file.FileSystem" );
	}

	@Test
	public void rmsKeepsTheLastWrite()
	{
		assertNull( micro.fs.ReadRms( "none" ) );
		// Writing null fails; of the two writes that follow, the second replaces the first.
		assertFalse( micro.fs.WriteRms( "store", null ) );
		assertTrue( micro.fs.WriteRms( "store", new byte[] { 9 } ) );
		assertTrue( micro.fs.WriteRms( "store", bytes ) );
		assertArrayEquals( bytes, micro.fs.ReadRms( "store" ) );
	}

	@Test
	public void jsr75WritesListsAndReads()
	{
		assertTrue( micro.fs.WriteJsr75( "j.mrg", bytes ) );
		assertTrue( Arrays.asList( micro.fs.DirJsr75( "*.mrg" ) ).contains( "j.mrg" ) );
		assertArrayEquals( bytes, micro.fs.ReadJsr75( "j.mrg" ) );
		assertNull( micro.fs.ReadJsr75( "none.mrg" ) );
	}

	@Test
	public void siemensWritesListsAndReads()
	{
		assertTrue( micro.fs.WriteSiemens( "s.mrg", bytes ) );
		assertTrue( Arrays.asList( micro.fs.DirSiemens( "*.mrg" ) ).contains( "s.mrg" ) );
		assertArrayEquals( bytes, micro.fs.ReadSiemens( "s.mrg" ) );
		assertNull( micro.fs.ReadSiemens( "none.mrg" ) );
	}

	@Test
	public void symbianWritesListsAndReadsThroughTheFileServer() throws Exception
	{
		File drive = new File( home, "e" );
		drive.mkdir();
		// A file that is not .mrg on the drive checks that the listing filters by the pattern.
		new File( drive, "other.txt" ).createNewFile();
		Thread server = new Thread( () -> {
			try
			{
				SymbianFileServer.main( new String[] { drive.getPath() } );
			}
			catch (Exception ex)
			{
			}
		} );
		// As a daemon, the blocking server cannot keep the JVM alive; the sleep gives it time to
		// start listening.
		server.setDaemon( true );
		server.start();
		Thread.sleep( 500 );
		assertTrue( micro.fs.WriteSymbian( "y.mrg", bytes ) );
		assertArrayEquals( new String[] { "y.mrg" }, micro.fs.DirSymbian( "*.mrg" ) );
		assertArrayEquals( bytes, micro.fs.ReadSymbian( "y.mrg" ) );
		assertNull( micro.fs.ReadSymbian( "none.mrg" ) );
	}

	@Test
	public void exitOnTheFirstListEndsTheMidletAfterAPause() throws Exception
	{
		Micro other = micro;
		micro = new Micro();
		other.pauseApp();
		// The Exit command goes to the first list after a pause; destroyed and the cleared running
		// flag show that the MIDlet ended.
		other.commandAction( other.cmdExit, other.lsFs );
		assertTrue( other.destroyed );
		assertFalse( Micro.running );
	}
}
