/*
 * Runs the game as a MIDlet: startApp launches one worker thread. That thread's run method first
 * shows a filesystem list and polls until a choice sets bStart, then builds the game in timed
 * steps and enters a fixed-rate loop. Selections in the two lists are handled by commandAction on
 * short-lived threads that fill lsFiles through FileSystem and store a read file in data. The loop
 * runs physicsLoops game steps per frame, reacts to each step's result code, and hands finishing
 * runs to goalLoop. The static flags running, paused and inMenu are shared with the lifecycle
 * callbacks.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class Micro extends MIDlet implements Runnable, CommandListener
{
	FileSystem fs = new FileSystem();
	
	public GameScreen screen;
	public Levels levels;
	public Game game;
	public Menu menu;
	private Thread thread;
	public boolean destroyed;
	/**
	 * Game steps per drawn frame; each step taken while ticking adds 20 to elapsed.
	 */
	public int physicsLoops = 2;
	public long startTime;
	public long elapsed;
	/**
	 * Wall-clock time after which a crash restarts the level; 0 means no crash is pending.
	 */
	public long crashDeadline;
	public boolean initialized;
	public boolean ticking;
	public static boolean running = false;
	public static boolean paused = true;
	public static final int FRAME_MS = 30;
	public static boolean inMenu;
	public static int initStep = 0;
	public static final int INIT_STEPS = 10;
	private static byte[] scratch = new byte[1];
	/**
	 * Polled by run every 100 ms; either list handler sets it to release the startup wait.
	 */
	boolean bStart = false;
	/**
	 * Index chosen in lsFs, kept so the lsFiles handler knows which reader to call.
	 */
	int iMode = 0;
	public byte[] data = null;
	Command cmdOk = new Command( "OK", Command.SCREEN, 1 );
	Command cmdExit = new Command( "Exit", Command.SCREEN, 1 );
	String[] sFs = { "Jsr-75", "Siemens", "Symbian", "Load from jar" };
	List lsFs = new List( "Filesystem", List.IMPLICIT, sFs, null );
	List lsFiles = new List( "Files", List.IMPLICIT );
	
	public void gameToMenu()
	{
		screen.toMenu();
		inMenu = true;
		menu.open();
	}

	public void menuToGame()
	{
		menu.close();
		inMenu = false;
		screen.toGame();
	}

	/**
	 * Runs one initialization step per call, repaints, and returns the milliseconds it took. The
	 * order matters: game is built from levels, and step 10 hands menu to screen and sets the
	 * mode on game.
	 */
	private long initStep()
	{
		initStep++;
		screen.repaint();
		long tm = System.currentTimeMillis();
		switch (initStep)
		{
			case 1:
				levels = new Levels( this );
				break;
			case 2:
				game = new Game( levels );
				screen.setGame( game );
				break;
			case 3:
				menu = new Menu( this );
				menu.init( 1 );
				break;
			case 4:
				menu.init( 2 );
				break;
			case 5:
				menu.init( 3 );
				break;
			case 6:
				menu.init( 4 );
				break;
			case 7:
				menu.init( 5 );
				break;
			case 8:
				menu.init( 6 );
				break;
			case 9:
				menu.init( 7 );
				break;
			case 10:
				screen.setMenu( menu );
				screen.setView( -50, 150 );
				setMode( 1 );
				break;
			// Once all ten steps are done, the counter is put back and the call sleeps 100 ms, so
			// the 3000 ms loops in init still run out.
			default:
				initStep--;
				try
				{
					Thread.sleep( 100 );
				}
				catch (InterruptedException ex)
				{
				}
		}
		return System.currentTimeMillis() - tm;
	}

	public void init()
	{
		Thread.yield();
		screen = new GameScreen( this );
		Display.getDisplay( this ).setCurrent( screen );
		screen.setFullScreenMode( true );

		// Each phase chosen by setPage lasts at least 3000 ms of steps or idle sleeps. Any steps
		// left run afterwards, so all ten always finish before initialized is set.
		screen.setPage( 1 );
		while (!screen.isShown() )
			initStep();
		for (long ms = 3000; ms > 0; )
			ms -= initStep();
		screen.setPage( 2 );
		for (long ms = 3000; ms > 0; )
			ms -= initStep();
		while (initStep < INIT_STEPS )
			initStep();
		screen.setPage( 0 );

		initialized = true;
	}

	/**
	 * Resets the game and every timer, including crashDeadline, so a pending crash restart is
	 * dropped; the level name is shown only when inGame is true.
	 */
	public void restart( boolean inGame )
	{
		game.reset( true );
		startTime = 0;
		elapsed = 0;
		crashDeadline = 0;
		if (inGame)
		{
			screen.showMessage( levels.name( menu.getLeague(), menu.getLevel() ), 3000 );
		}
		screen.releaseKeys();
	}

	protected void destroyApp( boolean unconditional )
	{
		running = false;
		if (screen != null)
			synchronized (screen)
			{
			}
		destroyed = true;
		if (menu != null)
			menu.saveBest();
		notifyDestroyed();
	}

	protected void startApp()
	{
		running = true;
		paused = false;
		// Keeps a resume after pauseApp from starting a second worker thread.
		if (thread == null)
		{
			thread = new Thread( this );
			thread.start();
		}
	}

	protected void pauseApp()
	{
		paused = true;
		// Sends a running game back to the menu; skipped before init finishes, since menu is only
		// built by init.
		if (!inMenu && initialized)
			gameToMenu();
		System.gc();
	}
	
	public void commandAction( Command cmd, Displayable disp )
	{
		if ((cmd == cmdOk || cmd == List.SELECT_COMMAND) && disp == lsFs)
		{
			// Listing runs off the UI event thread; choice 3 lists nothing and releases run
			// directly.
			new Thread()
			{
				public void run()
				{
					int sel = lsFs.getSelectedIndex();
					iMode = sel;
					String[] strs;
					if (sel == 0)
					{
						strs = fs.DirJsr75( "*.mrg" );
						if (strs != null)
							for (int indx=0; indx<strs.length; indx++)
								lsFiles.append( strs[indx], null );
					}
					else if (sel == 1)
					{
						strs = fs.DirSiemens( "*.mrg" );
						if (strs != null)
							for (int indx=0; indx<strs.length; indx++)
								lsFiles.append( strs[indx], null );
					}
					else if (sel == 2)
					{
						strs = fs.DirSymbian( "*.mrg" );
						if (strs != null)
							for (int indx=0; indx<strs.length; indx++)
								lsFiles.append( strs[indx], null );
					}
					else if (sel == 3)
						bStart = true;
					Display.getDisplay( Micro.this ).setCurrent( lsFiles );
				}
			}.start();
		}
		else if ((cmd == cmdOk || cmd == List.SELECT_COMMAND) && disp == lsFiles)
		{
			new Thread()
			{
				public void run()
				{
					// Mode 3 reads nothing, so data keeps its earlier value.
					if (iMode == 0)
						data = fs.ReadJsr75( lsFiles.getString( lsFiles.getSelectedIndex() ) );
					else if (iMode == 1)
						data = fs.ReadSiemens( lsFiles.getString( lsFiles.getSelectedIndex() ) );
					else if (iMode == 2)
						data = fs.ReadSymbian( lsFiles.getString( lsFiles.getSelectedIndex() ) );
					bStart = true;
				}
			}.start();
		}
		else if (cmd == cmdExit)
			destroyApp( false );
	}
	
	public void run()
	{
		// The game screen is set up only after the user picks a filesystem or a file, which sets
		// bStart.
		Display.getDisplay( this ).setCurrent( lsFs );
		lsFs.addCommand( cmdOk );
		lsFs.addCommand( cmdExit );
		lsFs.setCommandListener( this );
		
		lsFiles.addCommand( cmdOk );
		lsFiles.addCommand( cmdExit );
		lsFiles.setCommandListener( this );
		
		try
		{
			while (bStart == false)
				Thread.sleep( 100 );
		}
		catch (Exception ex)
		{
			System.out.println( ex );
		}
		if (!initialized)
		{
			try
			{
				init();
			}
			catch (Exception ex2)
			{
				throw new RuntimeException();
			}
		}
		screen.setCommandListener( screen );
		restart( false );
		menu.update( 0 );
		if (menu.playChosen() )
		{
			restart( true );
		}
		long mLoop = 0;

		mainLoop: while (running)
		{
			// Colours are renegotiated whenever the menu asks for a count different from the
			// game's, and the count the screen allows is reported back to both.
			if (game.getColors() != menu.getAskedColors() )
			{
				int colors = screen.allowedColors( menu.getAskedColors() );
				game.setColors( colors );
				menu.setGrantedColors( colors );
			}
			if (inMenu)
			{
				menu.update( 1 );
				if (menu.playChosen() )
				{ // restart at the beginning
					restart( true );
				}
			}
			for (int loops = physicsLoops; loops > 0; --loops)
			{
				// With physicsLoops 2 and no state 2, each frame adds 40 to elapsed, and
				// menu.setTime receives elapsed / 10, so 4 per frame.
				if (ticking)
					elapsed += 20;

				if (startTime == 0)
				{
					startTime = System.currentTimeMillis();
				}

				int state;
				switch (state = game.step() )
				{
					case 3:
						// Only the first state-3 step sets the deadline, so the message shows once
						// and the restart comes 3000 ms later.
						if (crashDeadline == 0)
						{
							crashDeadline = System.currentTimeMillis() + 3000;
							screen.showMessage( "Crashed", 3000 );
							screen.repaint();
							screen.serviceRepaints();
						}
						break;
				}
				if (crashDeadline != 0 && crashDeadline < System.currentTimeMillis() )
					restart( true );

				switch (state)
				{
					case 5:
						screen.showMessage( "Crashed", 3000 );
						screen.repaint();
						screen.serviceRepaints();
						try
						{
							long delay = 1000; // 1 second
							if (crashDeadline > 0)
								delay = Math.min( crashDeadline - System.currentTimeMillis(), 1000 );
							if (delay > 0)
								Thread.sleep( delay );
						}
						catch (InterruptedException ex)
						{
						}
						// play again
						restart( true );
						ticking = state != 4;
						continue;

					// Clears the clock, so the next step sets startTime afresh; ticking becomes
					// false, which stops elapsed until a step returns another state.
					case 4:
						startTime = 0;
						elapsed = 0;
						ticking = state != 4;
						continue;

					case 1:
					case 2:
						break;

					default:
						ticking = state != 4;
						continue;
				}
				// State 2 takes back half of one step's 20 before the goal sequence.
				if (state == 2)
					elapsed -= 10;
				goalLoop();
				menu.setTime( elapsed / 10 );
				menu.update( 2 );
				if (menu.playChosen() )
				{
					// play again
					restart( true );
				}
				// destroyApp may clear running during the goal sequence or menu update; this
				// leaves at once instead of finishing the remaining steps.
				if (!running)
					break mainLoop;
				ticking = state != 4;
			}
			if (!running)
				break mainLoop;
			try
			{
				game.copyDrawPoints();

				long frameTime = System.currentTimeMillis();
				// Frame pacing: if 12 ms passed since the last frame, it waits 18 ms, and never
				// less than 1 ms. mLoop starts at 0, so the first frame takes the else branch.
				if (frameTime - mLoop < FRAME_MS)
				{
					try
					{

						synchronized (this)
						{
							wait( Math.max( FRAME_MS - (frameTime - mLoop), 1 ) );

						}
					}
					catch (InterruptedException ex)
					{
					}
					mLoop = System.currentTimeMillis();
				}
				else
				{
					mLoop = frameTime;
				}

				screen.repaint();
			}
			catch (Exception ex1)
			{
			}
		}
		destroyApp( true );
	}

	/**
	 * Plays about one second of frames after the goal, showing "Wheelie!" when game.frontDown is
	 * false, keeping physics running, and returning early when the menu opens or a step returns 5.
	 */
	public void goalLoop()
	{
		long mLoop = 0;

		if (!game.frontDown)
			screen.showMessage( "Wheelie!", 1000 );
		else
			screen.showMessage( "Finished", 1000 );

		long winDeadline = System.currentTimeMillis() + 1000;
		while (winDeadline > System.currentTimeMillis() )
		{

			if (inMenu)
			{
				screen.repaint();
				return;
			}
			for (int loops = physicsLoops; loops > 0; --loops)
			{
				if (game.step() == 5)
				{
					// wait out the rest of the message, then leave
					try
					{
						long delay = winDeadline - System.currentTimeMillis();
						if (delay > 0)
							Thread.sleep( delay );
						return;
					}
					catch (InterruptedException ex)
					{
						return;
					}
				}
			}

			game.copyDrawPoints();

			long frameTime = System.currentTimeMillis();
			if (frameTime - mLoop < FRAME_MS)
			{
				try
				{
					synchronized (this)
					{
						wait( Math.max( FRAME_MS - (frameTime - mLoop), 1 ) );
					}
				}
				catch (InterruptedException ex)
				{
				}
				mLoop = System.currentTimeMillis();
			}
			else
			{
				mLoop = frameTime;
			}

			screen.repaint();
		}
	}

	public void setNumPhysicsLoops( int loops )
	{
		physicsLoops = loops;
	}

	public void setMode( int mode )
	{
		game.setMode( mode );
	}
}
