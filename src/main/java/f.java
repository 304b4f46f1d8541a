import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The level store: the leagues and levels of a .mrg file, read from Micro.data when a file was
 * chosen, else from the levels the jar ships. Points are pixels with y growing upward.
 */
public class f
{
	public Micro m_microMicro;
	private String[][] m_nameStringArray;
	private int[][][] m_trackIArray;

	public f( Micro micro )
	{
		m_microMicro = micro;
		try
		{
			_readDataInputStreamV( new DataInputStream( micro.data != null ? new ByteArrayInputStream( micro.data )
				: getClass().getResourceAsStream( "/levels.mrg" ) ) );
		}
		catch (Exception ex)
		{
			// A file that is not a level file gives the jar's levels instead.
			System.out.println( ex );
			try
			{
				_readDataInputStreamV( new DataInputStream( getClass().getResourceAsStream( "/levels.mrg" ) ) );
			}
			catch (IOException ex2)
			{
				System.out.println( ex2 );
			}
		}
	}

	/**
	 * Reads: byte leagues; per league byte levels; per level UTF name, short points, then the
	 * points as short x, short y.
	 */
	private void _readDataInputStreamV( DataInputStream in ) throws IOException
	{
		int leagues = in.readUnsignedByte();
		String[][] names = new String[leagues][];
		int[][][] tracks = new int[leagues][][];
		for (int league = 0; league < leagues; league++)
		{
			int levels = in.readUnsignedByte();
			names[league] = new String[levels];
			tracks[league] = new int[levels][];
			for (int level = 0; level < levels; level++)
			{
				names[league][level] = in.readUTF();
				int[] track = new int[in.readShort() * 2];
				for (int indx = 0; indx < track.length; indx++)
					track[indx] = in.readShort();
				tracks[league][level] = track;
			}
		}
		in.close();
		m_nameStringArray = names;
		m_trackIArray = tracks;
	}

	public String _aIIString( int league, int level )
	{
		return m_nameStringArray[league][level];
	}

	public int _leaguesvI()
	{
		return m_nameStringArray.length;
	}

	public int _levelsII( int league )
	{
		return m_nameStringArray[league].length;
	}

	/**
	 * Returns the level's points as x0, y0, x1, y1, ... in pixels.
	 */
	public int[] _trackIIIArray( int league, int level )
	{
		return m_trackIArray[league][level];
	}
}
