import com.siemens.mp.io.File;

public class SiemensFile
{
	File file = new File();
	
	byte[] Read( String fileName )
	{
		// A negative exists() result counts as absent and yields null. Otherwise the whole file is
		// read in one call.
		if (File.exists( fileName ) < 0)
			return null;
		byte[] byt;
		int listenId = file.open( fileName );
		byt = new byte[file.length(listenId)];
		file.read( listenId, byt, 0, file.length(listenId) );
		file.close( listenId );
		return byt;
	}
	
	String[] Dir( String fileName )
	{
		return File.list( fileName );
	}
	
	boolean Write( String fileName, byte[] pic )
	{
		int listenId = file.open( fileName );
		if (file.write( listenId, pic, 0, pic.length ) < 0)
		{
			file.close( listenId );
			return false;
		}
		file.close( listenId );
		return true;
	}
}
