/*
 * Serves a local folder over a loopback socket, one request per connection: type 2 writes a file,
 * 1 reads one and 3 lists names matching a pattern. Any other type only reads a path and sends no
 * reply, and an IOException is printed while the server goes on accepting.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the phone's Symbian file server that FileSystem talks to: listens on
 * 127.0.0.1:8100 and serves the folder given as its argument as drive e:\, one request a
 * connection. Requests start with a type byte: 3 lists ("e:\*.mrg" and NUL; reply: int count,
 * then NUL-terminated names), 1 reads ("e:\name" and NUL; reply: int length, then the bytes; a
 * missing file closes the connection), 2 writes (little-endian int length, one-byte name length,
 * name with NUL, data; reply: one byte, 0 on success).
 */
public class SymbianFileServer
{
	public static void main( String[] args ) throws IOException
	{
		File root = new File( args[0] );
		ServerSocket server = new ServerSocket( 8100, 5, InetAddress.getByName( "127.0.0.1" ) );
		while (true)
		{
			Socket socket = server.accept();
			try
			{
				serve( root, new DataInputStream( socket.getInputStream() ), new DataOutputStream( socket.getOutputStream() ) );
			}
			catch (IOException ex)
			{
				System.out.println( ex );
			}
			socket.close();
		}
	}

	static void serve( File root, DataInputStream in, DataOutputStream out ) throws IOException
	{
		int type = in.readByte();
		if (type == 2)
		{
			int length = Integer.reverseBytes( in.readInt() );
			byte[] name = new byte[in.readUnsignedByte()];
			in.readFully( name );
			byte[] data = new byte[length];
			in.readFully( data );
			FileOutputStream file = new FileOutputStream( local( root, new String( name, 0, name.length - 1 ) ) );
			file.write( data );
			file.close();
			out.writeByte( 0 );
			return;
		}
		StringBuilder path = new StringBuilder();
		for (int c; (c = in.readByte()) != 0; )
			path.append( (char)c );
		File file = local( root, path.toString() );
		if (type == 1)
		{
			byte[] data = new byte[(int)file.length()];
			DataInputStream fileIn = new DataInputStream( new FileInputStream( file ) );
			fileIn.readFully( data );
			fileIn.close();
			out.writeInt( data.length );
			out.write( data );
		}
		else if (type == 3)
		{
			// the pattern's * stands for any text
			String regex = file.getName().replace( ".", "\\." ).replace( "*", ".*" ).replace( "?", "." );
			String[] names = file.getParentFile().list();
			StringBuilder reply = new StringBuilder();
			int count = 0;
			for (int indx = 0; names != null && indx < names.length; indx++)
				if (names[indx].toLowerCase().matches( regex.toLowerCase() ))
				{
					reply.append( names[indx] ).append( '\0' );
					count++;
				}
			out.writeInt( count );
			out.write( reply.toString().getBytes() );
		}
		out.flush();
	}

	/** The local file for a name on drive e:\. */
	static File local( File root, String name )
	{
		return new File( root, name.substring( name.startsWith( "e:\\" ) ? 3 : 0 ) );
	}
}
