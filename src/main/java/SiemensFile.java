/*
 * Wraps com.siemens.mp.io.File to read a whole file into an array sized by its length, list a
 * directory, or write a buffer, closing each opened handle.
 */
import com.siemens.mp.io.File;

public class SiemensFile
{
	File file = new File();
	
	byte[] Read( String fileName )
	{
		// A negative result from exists means no file, so null is returned.
		if (File.exists( fileName ) < 0)
			return null;
		byte[] byt;
		int handle = file.open( fileName );
		byt = new byte[file.length(handle)];
		file.read( handle, byt, 0, file.length(handle) );
		file.close( handle );
		return byt;
	}
	
	String[] Dir( String fileName )
	{
		return File.list( fileName );
	}
	
	boolean Write( String fileName, byte[] data )
	{
		int handle = file.open( fileName );
		if (file.write( handle, data, 0, data.length ) < 0)
		{
			file.close( handle );
			return false;
		}
		file.close( handle );
		return true;
	}
}
