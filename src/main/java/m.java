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
public class m
{
	static final int ENTRIES = 5;

	public int m_selI;
	private Micro m_microMicro;
	private int m_leagueI;
	private int m_levelI;
	private int m_askedI = 1;
	private int m_grantedI;
	private boolean m_chosenZ;
	private boolean m_playZ;
	private boolean m_timesZ;
	private long m_timeJ;
	private long m_bestJ;
	private Hashtable m_bestHashtable = new Hashtable();

	public m( Micro micro )
	{
		m_microMicro = micro;
	}

	/**
	 * One step of making the menu during start-up; step 1 reads the saved best times.
	 */
	public void _byteIV( int step )
	{
		byte[] data;
		if (step != 1 || (data = m_microMicro.fs.ReadRms( "best" )) == null)
			return;
		try
		{
			DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
			for (int count = in.readInt(); count > 0; count--)
				m_bestHashtable.put( in.readUTF(), new Long( in.readLong() ) );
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
	public void _charIV( int k )
	{
		if (k == 2)
		{
			String name = m_microMicro.levels.name( m_leagueI, m_levelI );
			Long best = (Long)m_bestHashtable.get( name );
			if (best == null || m_timeJ < best.longValue() )
				m_bestHashtable.put( name, best = new Long( m_timeJ ) );
			m_bestJ = best.longValue();
			m_timesZ = true;
		}
		if (k != 1)
		{
			m_microMicro.gameToMenu();
			return;
		}
		if (!m_chosenZ)
			return;
		m_chosenZ = false;
		switch (m_selI)
		{
			case 0:
				m_playZ = true;
				m_microMicro.menuToGame();
				break;
			case 1:
				m_leagueI = (m_leagueI + 1) % m_microMicro.levels.leagueCount();
				m_levelI = 0;
				break;
			case 2:
				m_levelI = (m_levelI + 1) % m_microMicro.levels.levelCount( m_leagueI );
				break;
			case 3:
				m_askedI = 1 - m_askedI;
				break;
			default:
				Micro.running = false;
		}
	}

	/**
	 * A key in the menu: -1 up, 1 down, 0 chooses the entry.
	 */
	public void _keyIV( int move )
	{
		if (move == 0)
			m_chosenZ = true;
		else
			m_selI = (m_selI + move + ENTRIES) % ENTRIES;
	}

	/**
	 * The text of a menu line, null past the last.
	 */
	public String _textIString( int line )
	{
		switch (line)
		{
			case 0:
				return "Play";
			case 1:
				return "League " + (m_leagueI + 1);
			case 2:
				return m_microMicro.levels.name( m_leagueI, m_levelI );
			case 3:
				return m_grantedI == 1 ? "Colors on" : "Colors off";
			case 4:
				return "Exit";
			case 5:
				return m_timesZ ? "Time " + _timeJString( m_timeJ ) : null;
			case 6:
				return m_timesZ ? "Best " + _timeJString( m_bestJ ) : null;
		}
		return null;
	}

	/**
	 * Hundredths of a second as seconds and hundredths, as 12.05.
	 */
	public static String _timeJString( long hundredths )
	{
		return hundredths / 100 + (hundredths % 100 < 10 ? ".0" : ".") + hundredths % 100;
	}

	public boolean _kvZ()
	{
		boolean play = m_playZ;
		m_playZ = false;
		return play;
	}

	public int _gvI()
	{
		return m_leagueI;
	}

	public int _evI()
	{
		return m_levelI;
	}

	public int _jvI()
	{
		return m_askedI;
	}

	public void _intIV( int colors )
	{
		m_grantedI = colors;
	}

	public void _aJV( long time )
	{
		m_timeJ = time;
	}

	public void _ivV()
	{
		m_selI = 0;
		m_chosenZ = false;
	}

	public void _dvV()
	{
		m_timesZ = false;
	}

	/**
	 * Saves the best times at exit.
	 */
	public void _ifvV()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream( bytes );
			out.writeInt( m_bestHashtable.size() );
			for (Enumeration en = m_bestHashtable.keys(); en.hasMoreElements(); )
			{
				String name = (String)en.nextElement();
				out.writeUTF( name );
				out.writeLong( ((Long)m_bestHashtable.get( name )).longValue() );
			}
			m_microMicro.fs.WriteRms( "best", bytes.toByteArray() );
		}
		catch (IOException ex)
		{
			System.out.println( ex );
		}
	}
}
