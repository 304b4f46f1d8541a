/*
 * Keeps the menu's cursor, the chosen league, level and colour request, and the times shown after
 * a finish. key() only records a move or a choice, and the next update(1) carries the choice out,
 * so each choice acts once. update(2) compares the time given by setTime with the best for the
 * level's name. init(1) and saveBest read and write the same RMS format: an int count, then per
 * level a UTF name and a long time.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The menu, drawn by the screen: Play, League, Level, Colors and Exit, and after a finish the
 * time and the level's best time. Best times are kept by level name in the RMS store "best".
 */
public class Menu
{
	static final int ENTRIES = 5;

	public int selected;
	private Micro micro;
	private int league;
	private int level;
	/**
	 * askedColors is what the menu toggles, while the Colors line shows grantedColors as set from
	 * outside.
	 */
	private int askedColors = 1;
	private int grantedColors;
	private boolean chosen;
	private boolean playPressed;
	private boolean showTimes;
	private long time;
	private long bestTime;
	private Hashtable bestTimes = new Hashtable();

	public Menu( Micro micro )
	{
		this.micro = micro;
	}

	/**
	 * One step of making the menu during start-up; step 1 reads the saved best times.
	 */
	public void init( int step )
	{
		byte[] data;
		// Only step 1 reads, and a missing store leaves the table empty.
		if (step != 1 || (data = micro.fs.ReadRms( "best" )) == null)
			return;
		try
		{
			DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
			// On a read error the entries already read stay in the table.
			for (int count = in.readInt(); count > 0; count--)
				bestTimes.put( in.readUTF(), new Long( in.readLong() ) );
		}
		catch (IOException ex)
		{
			System.out.println( ex );
		}
	}

	/**
	 * 0 opens the menu at start, 1 carries out the entry chosen since the last frame, 2 keeps the
	 * finish time as the level's best when lower and opens the menu showing both.
	 */
	public void update( int event )
	{
		if (event == 2)
		{
			String name = micro.levels.name( league, level );
			Long best = (Long)bestTimes.get( name );
			// A tie keeps the old best; 505 then 700 shows Time 7.00 and Best 5.05.
			if (best == null || time < best.longValue() )
				bestTimes.put( name, best = new Long( time ) );
			bestTime = best.longValue();
			showTimes = true;
		}
		if (event != 1)
		{
			micro.gameToMenu();
			return;
		}
		if (!chosen)
			return;
		chosen = false;
		switch (selected)
		{
			case 0:
				playPressed = true;
				micro.menuToGame();
				break;
			case 1:
				// The league wraps and the level goes back to 0, since the new league may have
				// fewer levels.
				league = (league + 1) % micro.levels.leagueCount();
				level = 0;
				break;
			case 2:
				level = (level + 1) % micro.levels.levelCount( league );
				break;
			case 3:
				askedColors = 1 - askedColors;
				break;
			default:
				Micro.running = false;
		}
	}

	/**
	 * A key in the menu: -1 up, 1 down, 0 chooses the entry.
	 */
	public void key( int move )
	{
		if (move == 0)
			chosen = true;
		else
			selected = (selected + move + ENTRIES) % ENTRIES;
	}

	/**
	 * The text of a menu line, null past the last.
	 */
	public String lineText( int line )
	{
		switch (line)
		{
			case 0:
				return "Play";
			case 1:
				return "League " + (league + 1);
			case 2:
				return micro.levels.name( league, level );
			case 3:
				return grantedColors == 1 ? "Colors on" : "Colors off";
			case 4:
				return "Exit";
			case 5:
				return showTimes ? "Time " + formatTime( time ) : null;
			case 6:
				return showTimes ? "Best " + formatTime( bestTime ) : null;
		}
		return null;
	}

	/**
	 * Hundredths of a second as seconds and hundredths, as 12.05.
	 */
	public static String formatTime( long hundredths )
	{
		// 1205 gives 12 and .05; the ".0" pads hundredths below 10.
		return hundredths / 100 + (hundredths % 100 < 10 ? ".0" : ".") + hundredths % 100;
	}

	public boolean playChosen()
	{
		boolean play = playPressed;
		playPressed = false;
		return play;
	}

	public int getLeague()
	{
		return league;
	}

	public int getLevel()
	{
		return level;
	}

	public int getAskedColors()
	{
		return askedColors;
	}

	public void setGrantedColors( int colors )
	{
		grantedColors = colors;
	}

	public void setTime( long time )
	{
		this.time = time;
	}

	public void open()
	{
		selected = 0;
		chosen = false;
	}

	public void close()
	{
		showTimes = false;
	}

	/**
	 * Saves the best times at exit.
	 */
	public void saveBest()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream( bytes );
			out.writeInt( bestTimes.size() );
			for (Enumeration en = bestTimes.keys(); en.hasMoreElements(); )
			{
				String name = (String)en.nextElement();
				out.writeUTF( name );
				out.writeLong( ((Long)bestTimes.get( name )).longValue() );
			}
			micro.fs.WriteRms( "best", bytes.toByteArray() );
		}
		catch (IOException ex)
		{
			System.out.println( ex );
		}
	}
}
