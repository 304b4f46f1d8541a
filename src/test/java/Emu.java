/*
 * Boots the MIDlet headless in MicroEmulator and polls until it runs; join() then wires Micro's
 * parts by hand, so tests skip the file lists and start-up steps. level() builds a one-level file
 * in the format Levels reads.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Micro in MicroEmulator without a window, once a test JVM (Micro's statics allow one),
 * and joins its parts on a level of the test's own as Micro.init() does.
 */
public class Emu
{
	static Micro start( String... options ) throws Exception
	{
		System.setProperty( "java.awt.headless", "true" );
		// Four fixed arguments, then the caller's options, then the MIDlet class as the last
		// argument.
		String[] args = new String[options.length + 5];
		System.arraycopy( new String[] { "--rms", "memory", "--appclassloader", "system" }, 0, args, 0, 4 );
		System.arraycopy( options, 0, args, 4, options.length );
		args[args.length - 1] = "Micro";
		Headless.main( args );
		waitFor( () -> Micro.running );
		return (Micro)MIDletBridge.getCurrentMIDlet();
	}

	/** Waits up to 30 s for done. */
	static void waitFor( BooleanSupplier done ) throws Exception
	{
		// 300 tries of 100 ms give the 30 s limit.
		for (int tries = 0; !done.getAsBoolean(); tries++)
		{
			if (tries == 300)
				throw new AssertionError( "timed out" );
			Thread.sleep( 100 );
		}
	}

	static Micro join( byte[] data ) throws Exception
	{
		Micro micro = start();
		micro.data = data;
		// Levels reads micro.data in its constructor, so data is set first; the screen gets the
		// game and menu only after both exist.
		micro.levels = new Levels( micro );
		micro.game = new Game( micro.levels );
		micro.menu = new Menu( micro );
		micro.screen = new GameScreen( micro );
		micro.screen.setGame( micro.game );
		micro.screen.setMenu( micro.menu );
		micro.setMode( 1 );
		micro.initialized = true;
		micro.restart( false );
		return micro;
	}

	/** A level file of one league and one level with the given points. */
	static byte[] level( String name, int... points ) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( bytes );
		out.writeByte( 1 );
		out.writeByte( 1 );
		out.writeUTF( name );
		out.writeShort( points.length / 2 );
		for (int point : points)
			out.writeShort( point );
		return bytes.toByteArray();
	}
}
