import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Implements file access to RMS, JSR-75, Siemens and Symbian filesystems
 */
public class FileSystem
{
	public String rootJsr75 = "c://";
	public String rootSiemens = "0:\\";
	public String rootSymbian = "e:\\";

	FileSystem()
	{
	}
	
	/**
	 * Returns all files that match the given pattern from the
	 * JSR-75 file system
	 * 
	 * @param pattern the file pattern
	 * @return the file list
	 */
	String[] DirJsr75( String pattern )
	{
		// Returns null on I/O failure and an empty array when nothing matches. The false passed to
		// list() leaves hidden files out.
		Vector vect = new Vector();
		FileConnection fc = null;
		try {
			fc = (FileConnection)Connector.open( "file:///" + rootJsr75 );		
			Enumeration en = fc.list( pattern, false );
			while(en.hasMoreElements())
				vect.addElement( en.nextElement() );
			fc.close();
		} catch (IOException e) {
			System.out.println( e );
			try {
				if (fc != null)
					fc.close();
			}
			catch (IOException e2) {
			}
			return null;
		}
		
		String[] strList = new String[vect.size()];
		vect.copyInto( strList );
		return strList;
	}

	/**
	 * Returns all files in the root of the Siemens filesystem;
	 * the pattern is not applied
	 * 
	 * @param pattern the file pattern
	 * @return the file list
	 */
	String[] DirSiemens( String pattern )
	{
		SiemensFile f = new SiemensFile();
		Vector vect = new Vector();
		try
		{
			String[] strs = f.Dir( rootSiemens );
			for (int indx=0; indx<strs.length; indx++)
				vect.addElement( strs[indx] );
		}
		catch (Exception e)
		{
			System.out.println( e );
			return null;
		}

		String[] strList = new String[vect.size()];
		vect.copyInto( strList );
		f = null;
		System.gc();
		return strList;
	}
	
	/**
	 * Returns all files that match the given pattern from the
	 * Symbian filesystem
	 * 
	 * @param pattern the file pattern
	 * @return the file list
	 */
	String[] DirSymbian( String pattern )
	{
		// Request: type byte 3, then root plus pattern, ended by NUL. Reply: a 4-byte big-endian
		// count from readInt(), then that many NUL-terminated names. A count of 0 gives an empty
		// array and nothing more is read.
		String connectionString = "socket://127.0.0.1:8100";
		StreamConnection streamConnection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		
		try 
		{
			streamConnection = (StreamConnection)Connector.open( connectionString );
			outputStream = streamConnection.openOutputStream();
			// getBytes() uses the platform default encoding.
			String pattern2 = "" + (char)3/*dir*/ + rootSymbian + pattern + "\0";
			byte[] data = pattern2.getBytes();
			
			outputStream.write( data, 0, data.length );
			outputStream.flush();
			
			inputStream = streamConnection.openInputStream();
			DataInputStream dataInputStream = new DataInputStream( inputStream );
			int nbrFiles = dataInputStream.readInt();
			System.out.println( nbrFiles );

			String[] res = new String[nbrFiles];
			for (int indx=0; indx<res.length; indx++)
				res[indx] = "";
			
			int count = 0;
			while (nbrFiles != 0)
			{
				// Each byte is widened to a char by itself, so names are taken as one byte per
				// character. A stream that ends before count NULs throws EOFException, and the
				// result is null.
				char c = (char)dataInputStream.readByte();
				if (c != 0)
				{
					res[count] += c;
				}
				else
				{
					count++;
					nbrFiles--;
				}
			}
			
			dataInputStream.close();
			outputStream.close();
			streamConnection.close();	

			return res;
		} 
		catch (IOException e){
			e.printStackTrace();
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
				if (streamConnection != null)
					streamConnection.close();
			}
			catch (IOException e2) {
			}
			return null;
		}
	}

	/**
	 * Reads a file from RMS
	 * 
	 * @param fileName the filename to read
	 * @return the contents as a byte array
	 */
	byte[] ReadRms( String fileName )
	{
		RecordStore recordStore = null;
	    byte[] data = null;
	    
	    // Open the record store; fails if it doesn't exist.
		try {
			// Each store holds a whole file in record 1. With createIfNecessary false, a missing
			// store ends in the not-found handler and gives null.
			recordStore = RecordStore.openRecordStore( fileName, false );
			data = recordStore.getRecord( 1 );
			if (data != null)
				return data;
			return null;
		}
		catch (RecordStoreNotFoundException e) {
			System.out.println( e );
			return null;
		}
		catch (Exception e) {
			System.out.println( e );
			return null;
		}
		finally {
			// The store is closed after every read, whether it worked or not.
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Reads a file from the Siemens filesystem
	 * 
	 * @param fileName the filename to read
	 * @return the contents as a byte array
	 */
	byte[] ReadSiemens( String fileName )
	{
		byte[] bytesFile;
		SiemensFile f = new SiemensFile();
		
		bytesFile = f.Read( rootSiemens + fileName );
		f = null;
		System.gc();
		return bytesFile;
	}

	/**
	 * Reads a file from the JSR-75 filesystem
	 * 
	 * @param fileName the filename to read
	 * @return the contents as a byte array
	 */
	byte[] ReadJsr75( String fileName )
	{
		FileConnection fc = null;
		
		try {
			fc = (FileConnection)Connector.open( "file:///" + rootJsr75 + fileName );
			
			// No such file
			if (!fc.exists()) {
				// A missing file returns null, the same as an I/O error.
				fc.close();
				return null;
			}
			
			// Read the whole file
			DataInputStream inputStream = fc.openDataInputStream();
			// The size is cast to int, so it must fit in an int. readFully throws EOFException if
			// fewer bytes arrive, and the result is then null.
			byte[] data = new byte[(int)fc.fileSize()];
			inputStream.readFully( data );
			
			inputStream.close();
			fc.close();
			return data;
		} 
		catch (IOException e) {
			System.out.println( e );
			return null;
		}
	}

	/**
	 * Reads a file from the Symbian filesystem
	 * 
	 * @param fileName the filename to read
	 * @return the contents as a byte array
	 */
	byte[] ReadSymbian( String fileName )
	{
		StreamConnection streamConnection = null;
		InputStream inputStream = null;
		String connectionString = "socket://127.0.0.1:8100";
		byte[] data = null, res = null;
		
		try 
		{
			streamConnection = (StreamConnection)Connector.open( connectionString );
			OutputStream outputStream = streamConnection.openOutputStream();
			// Same framing as the directory request, with type byte 1. The reply is a big-endian
			// int length followed by exactly that many bytes.
			String fileName2 = "" + (char)1/*read file*/ + rootSymbian + fileName + "\0";
			data = fileName2.getBytes();
			
			outputStream.write( data, 0, data.length );
			outputStream.flush();
			
			inputStream = streamConnection.openInputStream();
			DataInputStream dataInputStream = new DataInputStream( inputStream );
			int nbrBytes = dataInputStream.readInt();
			System.out.println( nbrBytes );
			
			res = new byte[nbrBytes];
			dataInputStream.readFully( res );
			
			dataInputStream.close();
			outputStream.close();
			streamConnection.close();	
			return res;
		} 
		catch (IOException e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes a byte array to RMS
	 * 
	 * @param fileName the filename to write
	 * @param data the byte array to write
	 * @return success
	 */
	boolean WriteRms( String fileName, byte[] data )
	{
		// A null array fails before the store is opened or created.
		if (data == null)
			return false;
		RecordStore recordStore = null;
		
	    try {
	    	recordStore = RecordStore.openRecordStore( fileName, true );
		    
			// Creates the store if needed. Once any record exists, record 1 is overwritten in
			// place; if record 1 is absent, setRecord throws and false is returned.
			if (recordStore.getNumRecords() > 0)
				recordStore.setRecord( 1, data, 0, data.length );
			else
	    		recordStore.addRecord( data, 0, data.length );
		} 
		catch (RecordStoreNotFoundException e) {
			System.out.println( e );
			return false;
		}
		catch (Exception e) {
			System.out.println( e );
			return false;
		}
		finally {
			// The store is closed after every write, whether it worked or not.
			try {
				if (recordStore != null)
					recordStore.closeRecordStore();
			}
			catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Writes a byte array to Siemens filesystem
	 * 
	 * @param fileName the filename to write
	 * @param data the byte array to write
	 * @return success
	 */
	boolean WriteSiemens( String fileName, byte[] data )
	{
		boolean b;
		SiemensFile f = new SiemensFile();
		
		b = f.Write( rootSiemens + fileName, data );
		f = null;
		System.gc();
		return b;
	}

	/**
	 * Writes a byte array to JSR-75 filesystem
	 * 
	 * @param fileName the filename to write
	 * @param data the byte array to write
	 * @return success
	 */
	boolean WriteJsr75( String fileName, byte[] data )
	{
		FileConnection fc;
		
		try {
			fc = (FileConnection)Connector.open( "file:///" + rootJsr75 + fileName );
			
			// If no such file exists yet, create it; else empty it, so that no old bytes
			// remain past shorter data
			if (!fc.exists()) {
				fc.create();
			} else {
				fc.truncate( 0 );
			}
			
			// Write the data to the file
			DataOutputStream outputStream = fc.openDataOutputStream();
			outputStream.write( data, 0, data.length );
			outputStream.close();
			fc.close();
		} 
		catch (IOException e) {
			System.out.println( e );
			return false;
		}
		return true;
	}

	/**
	 * Writes a byte array to Symbian filesystem
	 * 
	 * @param fileName the filename to write
	 * @param data the byte array to write
	 * @return success
	 */
	boolean WriteSymbian( String fileName, byte[] data )
	{
		StreamConnection streamConnection = null;
		InputStream inputStream = null;
		String connectionString = "socket://127.0.0.1:8100";
		byte result = -1;
		
		try 
		{
			streamConnection = (StreamConnection)Connector.open( connectionString );
			OutputStream outputStream = streamConnection.openOutputStream();
			String fileName2 = rootSymbian + fileName + '\0';
			// message: type, data length (little endian), name length, name, data
			byte[] data2 = new byte[1 + 4 + 1 + fileName2.length() + data.length];
			data2[0] = 2/*write file*/;
			// The length goes out least significant byte first, unlike the big-endian ints read
			// from replies. A length of 300 (0x12C) is sent as 2C 01 00 00.
			data2[1] = (byte)(data.length & 0xFF);
			data2[2] = (byte)((data.length >> 8) & 0xFF);
			data2[3] = (byte)((data.length >> 16) & 0xFF);
			data2[4] = (byte)((data.length >> 24) & 0xFF);
			// The name length is one byte, so root, name and NUL together must stay within 255.
			// The copy also assumes getBytes() gives one byte per character.
			data2[5] = (byte)fileName2.length();
			System.arraycopy( fileName2.getBytes(), 0, data2, 6, fileName2.length() );
			System.arraycopy( data, 0, data2, 6 + fileName2.length(), data.length );
			outputStream.write( data2, 0, data2.length );
			outputStream.flush();
			
			inputStream = streamConnection.openInputStream();
			DataInputStream dataInputStream = new DataInputStream( inputStream );
			// The reply is a single status byte, and only 0 means success. result stays -1 unless
			// a byte is read.
			result = dataInputStream.readByte();
			
			dataInputStream.close();
			outputStream.close();
			streamConnection.close();	
		} 
		catch (IOException e){
			e.printStackTrace();
			System.out.println( e );
			return false;
		}
		if (result != 0)
			return false;
		return true;
	}
}
