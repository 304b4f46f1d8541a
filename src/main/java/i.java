import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The screen: draws the start-up pages, the ride and the menu over it, turns keys into the
 * bike's controls or menu moves, and offers the Menu command during the ride.
 */
public class i extends Canvas implements CommandListener
{
	private Micro m_microMicro;
	private Game m_gameB;
	private Menu m_menuM;
	private int m_pageI;
	private int m_viewXI;
	private int m_viewYI;
	private String m_messageString;
	private long m_messageUntilJ;
	Command m_menuCommand = new Command( "Menu", Command.SCREEN, 1 );

	public i( Micro micro )
	{
		m_microMicro = micro;
		addCommand( m_menuCommand );
	}

	public void _abV( Game game )
	{
		m_gameB = game;
	}

	public void _amV( Menu menu )
	{
		m_menuM = menu;
	}

	/**
	 * 1 and 2 are the start-up pages, 0 the game.
	 */
	public void _doIV( int page )
	{
		m_pageI = page;
		repaint();
	}

	/**
	 * The view's top-left corner is the bike's position plus (x, y), y up.
	 */
	public void _doIIV( int x, int y )
	{
		m_viewXI = x;
		m_viewYI = y;
	}

	public void _aStringvV( String text, int ms )
	{
		m_messageString = text;
		m_messageUntilJ = System.currentTimeMillis() + ms;
	}

	public void _casevV()
	{
		m_gameB.accelerate = m_gameB.brake = m_gameB.leanBack = m_gameB.leanForward = false;
	}

	public void _forvV()
	{
		_casevV();
		removeCommand( m_menuCommand );
	}

	public void _bytevV()
	{
		addCommand( m_menuCommand );
	}

	/**
	 * The colour mode the display allows.
	 */
	public int _intII( int colors )
	{
		return Display.getDisplay( m_microMicro ).isColor() ? colors : 0;
	}

	public void commandAction( Command cmd, Displayable disp )
	{
		if (cmd == m_menuCommand)
			m_microMicro.gameToMenu();
	}

	protected void keyPressed( int keyCode )
	{
		_keyIZV( keyCode, true );
	}

	protected void keyReleased( int keyCode )
	{
		_keyIZV( keyCode, false );
	}

	/**
	 * Up or 2, down or 8, left or 4, right or 6, fire or 5.
	 */
	private void _keyIZV( int keyCode, boolean down )
	{
		int action = 0;
		try
		{
			action = getGameAction( keyCode );
		}
		catch (IllegalArgumentException ex)
		{
		}
		boolean up = action == UP || keyCode == KEY_NUM2, back = action == LEFT || keyCode == KEY_NUM4;
		boolean low = action == DOWN || keyCode == KEY_NUM8, forward = action == RIGHT || keyCode == KEY_NUM6;
		if (Micro.inMenu)
		{
			if (down && m_menuM != null && (up || low || action == FIRE || keyCode == KEY_NUM5))
				m_menuM.key( up ? -1 : low ? 1 : 0 );
		}
		else if (down && action == 0 && keyCode < 0)
		{
			// in full-screen mode the host hands the soft keys to the canvas instead of the commands
			commandAction( m_menuCommand, this );
		}
		else if (m_gameB != null)
		{
			if (up)
				m_gameB.accelerate = down;
			if (low)
				m_gameB.brake = down;
			if (back)
				m_gameB.leanBack = down;
			if (forward)
				m_gameB.leanForward = down;
		}
	}

	protected synchronized void paint( Graphics g )
	{
		if (m_microMicro.destroyed)
			return;
		int width = getWidth(), height = getHeight();
		boolean colors = m_gameB != null && m_gameB.getColors() == 1;
		g.setColor( colors ? 0xC8E4FF : 0xFFFFFF );
		g.fillRect( 0, 0, width, height );
		g.setColor( 0 );
		if (m_pageI != 0 || m_menuM == null)
		{
			g.drawString( "Micro", width / 2, height / 4, Graphics.TOP | Graphics.HCENTER );
			g.drawString( m_pageI == 2 ? "Loading the levels" : "Ride to the finish", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER );
			g.drawRect( 10, height * 3 / 4, width - 20, 8 );
			g.fillRect( 10, height * 3 / 4, (width - 20) * Micro.initStep / Micro.INIT_STEPS, 8 );
			return;
		}
		synchronized (m_gameB)
		{
			int[] p = m_gameB.drawPoints;
			int[] track = m_gameB.track;
			int left = p[0] + m_viewXI, top = p[1] + m_viewYI;
			g.setColor( colors ? 0xFF0000 : 0 );
			g.drawLine( track[track.length - 2] - left, 0, track[track.length - 2] - left, height );
			g.setColor( colors ? 0x008000 : 0 );
			for (int indx = 0; indx + 3 < track.length; indx += 2)
			{
				g.drawLine( track[indx] - left, top - track[indx + 1], track[indx + 2] - left, top - track[indx + 3] );
				g.drawLine( track[indx] - left, top - track[indx + 1] + 1, track[indx + 2] - left, top - track[indx + 3] + 1 );
			}
			int[] x = new int[4], y = new int[4];
			for (int indx = 0; indx < 3; indx++)
			{
				x[indx] = p[2 * indx] - left;
				y[indx] = top - p[2 * indx + 1];
			}
			// the seat, halfway from the back wheel to the head
			x[3] = (x[0] + x[2]) / 2;
			y[3] = (y[0] + y[2]) / 2;
			int wheel = Game.WHEEL >> 16, head = Game.HEAD >> 16;
			g.setColor( 0 );
			g.drawArc( x[0] - wheel, y[0] - wheel, 2 * wheel, 2 * wheel, 0, 360 );
			g.drawArc( x[1] - wheel, y[1] - wheel, 2 * wheel, 2 * wheel, 0, 360 );
			g.setColor( colors ? 0x0000C0 : 0 );
			g.drawLine( x[0], y[0], x[1], y[1] );
			g.drawLine( x[0], y[0], x[3], y[3] );
			g.drawLine( x[3], y[3], x[1], y[1] );
			g.drawLine( x[3], y[3], x[2], y[2] );
			g.drawLine( x[2], y[2], x[1], y[1] );
			g.setColor( colors ? 0xC00000 : 0 );
			g.fillArc( x[2] - head, y[2] - head, 2 * head, 2 * head, 0, 360 );
		}
		g.setColor( 0 );
		g.drawString( Menu.formatTime( m_microMicro.elapsed / 10 ), width - 2, 2, Graphics.TOP | Graphics.RIGHT );
		if (m_messageString != null && System.currentTimeMillis() < m_messageUntilJ)
			g.drawString( m_messageString, width / 2, height / 3, Graphics.TOP | Graphics.HCENTER );
		if (Micro.inMenu)
		{
			int line = Font.getDefaultFont().getHeight();
			for (int indx = 0; m_menuM.lineText( indx ) != null; indx++)
			{
				g.setColor( indx == m_menuM.selected ? 0 : 0xFFFFFF );
				g.fillRect( 20, 20 + indx * line, width - 40, line );
				g.setColor( indx == m_menuM.selected ? 0xFFFFFF : 0 );
				g.drawString( m_menuM.lineText( indx ), width / 2, 20 + indx * line, Graphics.TOP | Graphics.HCENTER );
			}
		}
	}
}
