/*
 * Paints one of two start-up pages with a progress bar, or the ride with the menu drawn over it,
 * and maps keys to Game's control flags or to Menu.key. Game coordinates have y up, so paint flips
 * y around a view origin taken from the back wheel plus the offset from setView. paint and
 * Game.copyDrawPoints both lock the game, so the drawn points come from one copy. toMenu removes
 * the Menu command and clears held controls, and toGame adds the command back.
 */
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
public class GameScreen extends Canvas implements CommandListener
{
	private Micro micro;
	private Game game;
	private Menu menu;
	private int page;
	private int viewX;
	private int viewY;
	private String message;
	private long messageUntil;
	Command menuCommand = new Command( "Menu", Command.SCREEN, 1 );

	public GameScreen( Micro micro )
	{
		this.micro = micro;
		addCommand( menuCommand );
	}

	public void setGame( Game game )
	{
		this.game = game;
	}

	public void setMenu( Menu menu )
	{
		this.menu = menu;
	}

	/**
	 * 1 and 2 are the start-up pages, 0 the game.
	 */
	public void setPage( int page )
	{
		this.page = page;
		repaint();
	}

	/**
	 * The view's top-left corner is the bike's position plus (x, y), y up.
	 */
	public void setView( int x, int y )
	{
		viewX = x;
		viewY = y;
	}

	public void showMessage( String text, int ms )
	{
		message = text;
		messageUntil = System.currentTimeMillis() + ms;
	}

	public void releaseKeys()
	{
		// While the menu is open, releases go to the menu branch of key(), so a key held when it
		// opened would otherwise stay on.
		game.accelerate = game.brake = game.leanBack = game.leanForward = false;
	}

	public void toMenu()
	{
		releaseKeys();
		removeCommand( menuCommand );
	}

	public void toGame()
	{
		addCommand( menuCommand );
	}

	/**
	 * The colour mode the display allows.
	 */
	public int allowedColors( int colors )
	{
		// 0 on a monochrome display, whatever mode is asked for.
		return Display.getDisplay( micro ).isColor() ? colors : 0;
	}

	public void commandAction( Command cmd, Displayable disp )
	{
		if (cmd == menuCommand)
			micro.gameToMenu();
	}

	protected void keyPressed( int keyCode )
	{
		key( keyCode, true );
	}

	protected void keyReleased( int keyCode )
	{
		key( keyCode, false );
	}

	/**
	 * Up or 2, down or 8, left or 4, right or 6, fire or 5.
	 */
	private void key( int keyCode, boolean down )
	{
		int action = 0;
		try
		{
			// getGameAction throws on codes that are not keys; action then stays 0.
			action = getGameAction( keyCode );
		}
		catch (IllegalArgumentException ex)
		{
		}
		boolean up = action == UP || keyCode == KEY_NUM2, back = action == LEFT || keyCode == KEY_NUM4;
		boolean low = action == DOWN || keyCode == KEY_NUM8, forward = action == RIGHT || keyCode == KEY_NUM6;
		if (Micro.inMenu)
		{
			// Only presses count in the menu: up moves -1, down +1, fire or 5 chooses, and left
			// and right do nothing.
			if (down && menu != null && (up || low || action == FIRE || keyCode == KEY_NUM5))
				menu.key( up ? -1 : low ? 1 : 0 );
		}
		else if (down && action == 0 && keyCode < 0)
		{
			// in full-screen mode the host hands the soft keys to the canvas instead of the commands
			commandAction( menuCommand, this );
		}
		else if (game != null)
		{
			// Both presses and releases reach here, so each flag is true exactly while its key is
			// held.
			if (up)
				game.accelerate = down;
			if (low)
				game.brake = down;
			if (back)
				game.leanBack = down;
			if (forward)
				game.leanForward = down;
		}
	}

	protected synchronized void paint( Graphics g )
	{
		if (micro.destroyed)
			return;
		int width = getWidth(), height = getHeight();
		boolean colors = game != null && game.getColors() == 1;
		g.setColor( colors ? 0xC8E4FF : 0xFFFFFF );
		g.fillRect( 0, 0, width, height );
		g.setColor( 0 );
		if (page != 0 || menu == null)
		{
			g.drawString( "Micro", width / 2, height / 4, Graphics.TOP | Graphics.HCENTER );
			g.drawString( page == 2 ? "Loading the levels" : "Ride to the finish", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER );
			g.drawRect( 10, height * 3 / 4, width - 20, 8 );
			// The bar's width grows with Micro.initStep out of INIT_STEPS.
			g.fillRect( 10, height * 3 / 4, (width - 20) * Micro.initStep / Micro.INIT_STEPS, 8 );
			return;
		}
		synchronized (game)
		{
			int[] p = game.drawPoints;
			int[] track = game.track;
			// Screen x is world x minus left, screen y is top minus world y: with the back wheel
			// at 50, 20 and the view at -40, 60, left is 10, top is 80, and the wheel appears at
			// 40, 60.
			int left = p[0] + viewX, top = p[1] + viewY;
			g.setColor( colors ? 0xFF0000 : 0 );
			g.drawLine( track[track.length - 2] - left, 0, track[track.length - 2] - left, height );
			g.setColor( colors ? 0x008000 : 0 );
			for (int indx = 0; indx + 3 < track.length; indx += 2)
			{
				g.drawLine( track[indx] - left, top - track[indx + 1], track[indx + 2] - left, top - track[indx + 3] );
				// A second line one pixel lower makes the track two pixels thick.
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
		// formatTime takes hundredths, so elapsed is divided by 10.
		g.drawString( Menu.formatTime( micro.elapsed / 10 ), width - 2, 2, Graphics.TOP | Graphics.RIGHT );
		if (message != null && System.currentTimeMillis() < messageUntil)
			g.drawString( message, width / 2, height / 3, Graphics.TOP | Graphics.HCENTER );
		if (Micro.inMenu)
		{
			int line = Font.getDefaultFont().getHeight();
			// Five lines, or seven while the finish times are shown.
			for (int indx = 0; menu.lineText( indx ) != null; indx++)
			{
				// The selected line is drawn inverted.
				g.setColor( indx == menu.selected ? 0 : 0xFFFFFF );
				g.fillRect( 20, 20 + indx * line, width - 40, line );
				g.setColor( indx == menu.selected ? 0xFFFFFF : 0 );
				g.drawString( menu.lineText( indx ), width / 2, 20 + indx * line, Graphics.TOP | Graphics.HCENTER );
			}
		}
	}
}
