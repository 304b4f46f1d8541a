/*
 * Parses a level file into per-league level names and tracks, from bytes handed over in Micro.data
 * or, when those are absent or fail to parse, from the jar's resource. The getters then index
 * these arrays by league and level without range checks.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The level store: the leagues and levels of a .mrg file, read from Micro.data when a file was
 * chosen, else from the levels the jar ships. Points are pixels with y growing upward.
 */
public class Levels
{
	public Micro micro;
	private String[][] names;
	private int[][][] tracks;

	public Levels( Micro micro )
	{
		this.micro = micro;
		try
		{
			read( new DataInputStream( micro.data != null ? new ByteArrayInputStream( micro.data )
				: getClass().getResourceAsStream( "/levels.mrg" ) ) );
		}
		catch (Exception ex)
		{
			// A file that is not a level file gives the jar's levels instead.
			System.out.println( ex );
			try
			{
				read( new DataInputStream( getClass().getResourceAsStream( "/levels.mrg" ) ) );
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
	private void read( DataInputStream in ) throws IOException
	{
		int leagues = in.readUnsignedByte();
		// Built in locals and stored only after the whole file is read, so a failed read leaves
		// the fields as they were.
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
				// The count is of points, each two shorts: Emu.level with "Up", 0, 0, 100, 50
				// writes 2 and yields the array 0, 0, 100, 50.
				int[] track = new int[in.readShort() * 2];
				for (int indx = 0; indx < track.length; indx++)
					track[indx] = in.readShort();
				tracks[league][level] = track;
			}
		}
		in.close();
		this.names = names;
		this.tracks = tracks;
	}

	public String name( int league, int level )
	{
		return names[league][level];
	}

	public int leagueCount()
	{
		return names.length;
	}

	public int levelCount( int league )
	{
		return names[league].length;
	}

	/**
	 * Returns the level's points as x0, y0, x1, y1, ... in pixels.
	 */
	public int[] track( int league, int level )
	{
		return tracks[league][level];
	}
}
