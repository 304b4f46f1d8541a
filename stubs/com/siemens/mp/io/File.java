/*
 * Maps "0:\" names onto a local folder and keeps open files in one shared list, where the handle
 * is the list index; close nulls the slot, but open always appends, so handles are never reused.
 */
package com.siemens.mp.io;

import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Stand-in for the Siemens phone's file API (com.siemens.mp.io.File), with only the members that
 * SiemensFile calls. Drive "0:\" is the local folder that the system property siemens.dir names
 * (default: the folder "siemens" in the working directory). Errors give -1 or null.
 */
public class File
{
	private static final Vector files = new Vector();

	private static java.io.File local( String name )
	{
		String dir = System.getProperty( "siemens.dir", "siemens" );
		return new java.io.File( dir, name.startsWith( "0:\\" ) ? name.substring( 3 ) : name );
	}

	/** Returns 1 when the file exists, else -1. */
	public static int exists( String name )
	{
		return local( name ).isFile() ? 1 : -1;
	}

	/** Returns the names of the files in a folder such as "0:\". */
	public static String[] list( String folder )
	{
		return local( folder ).list();
	}

	/** Opens a file for reading and writing, creating it when missing; returns its handle. */
	public int open( String name )
	{
		try
		{
			synchronized (files)
			{
				files.addElement( new RandomAccessFile( local( name ), "rw" ) );
				return files.size() - 1;
			}
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	public int length( int handle )
	{
		try
		{
			return (int)file( handle ).length();
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	/** Reads up to length bytes at the file's position; returns the count read. */
	public int read( int handle, byte[] data, int offset, int length )
	{
		try
		{
			return file( handle ).read( data, offset, length );
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	/** Writes length bytes at the file's position; returns the count written. */
	public int write( int handle, byte[] data, int offset, int length )
	{
		try
		{
			file( handle ).write( data, offset, length );
			return length;
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	public int close( int handle )
	{
		try
		{
			file( handle ).close();
			files.setElementAt( null, handle );
			return 0;
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	private static RandomAccessFile file( int handle )
	{
		return (RandomAccessFile)files.elementAt( handle );
	}
}
