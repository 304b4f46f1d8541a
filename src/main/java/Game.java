/**
 * The ride: the bike's back wheel, front wheel and rider's head as points in 16.16 fixed point,
 * moved by gravity, the engine, the brake and leaning, kept at their distances and held out of
 * the track. step() runs one 20 ms step and returns the state Micro's loop reads.
 */
public class Game
{
	static final int ONE = FixedMath.ONE;
	/**
	 * Wheel radius, 8 px; reset() stands the wheels 8 px above the start so that they rest on the
	 * track.
	 */
	static final int WHEEL = 8 * ONE;
	static final int HEAD = 4 * ONE;
	static final int GRAVITY = ONE / 9;
	static final int ENGINE = ONE / 6;
	/**
	 * Accelerating pushes only while the back wheel's speed along the ground, in pixels per step,
	 * is below this.
	 */
	static final int TOP_SPEED = 4 * ONE;
	static final int LEAN = ONE / 100;

	public boolean frontDown;
	public boolean accelerate;
	public boolean brake;
	public boolean leanBack;
	public boolean leanForward;
	/** What the screen draws: back wheel, front wheel and head as x, y pairs in pixels. */
	public int[] drawPoints = new int[6];
	public int[] track = { 0, 0 };

	private Levels levels;
	private FixedMath math = new FixedMath();
	/**
	 * Points 0, 1 and 2 are back wheel, front wheel and head; oldX and oldY hold the positions one
	 * step earlier, so the speed is never stored but is the difference of the two.
	 */
	private int[] pointX = new int[3];
	private int[] pointY = new int[3];
	private int[] oldX = new int[3];
	private int[] oldY = new int[3];
	private int[] rest = new int[3];
	private boolean[] touching = new boolean[3];
	private int tangentX;
	private int tangentY;
	private int[] segments;
	private int low;
	private int finish;
	private int power = ENGINE;
	private int colors;
	private boolean started;
	private boolean crashed;
	private boolean finished;

	public Game( Levels levels )
	{
		this.levels = levels;
	}

	/**
	 * Puts the bike at rest on the start of the level the menu has chosen, loading its track
	 * first when load is set.
	 */
	public void reset( boolean load )
	{
		if (load)
		{
			Menu menu = levels.micro.menu;
			int[] track = levels.track( menu.getLeague(), menu.getLevel() );
			// per segment: x, y, unit direction x, y, length, all fixed point
			segments = new int[track.length / 2 * 5];
			low = track[1] << 16;
			// n points give n - 1 segments, so the last record of segments stays zero and touch()
			// skips it.
			for (int indx = 0; indx + 3 < track.length; indx += 2)
			{
				int dx = (track[indx + 2] - track[indx]) << 16;
				int dy = (track[indx + 3] - track[indx + 1]) << 16;
				// The floor of 1 keeps the divisions finite when two points coincide; 0, 0 to 100,
				// 50 gives a length of about 111.8 px and a direction of about 0.894, 0.447.
				int length = Math.max( lengthOf( dx, dy ), 1 );
				int seg = indx / 2 * 5;
				segments[seg] = track[indx] << 16;
				segments[seg + 1] = track[indx + 1] << 16;
				segments[seg + 2] = FixedMath.divide( dx, length );
				segments[seg + 3] = FixedMath.divide( dy, length );
				segments[seg + 4] = length;
				low = Math.min( low, track[indx + 3] << 16 );
			}
			finish = track[track.length - 2] << 16;
			this.track = track;
		}
		// the first segment's direction and its normal place the bike on the start
		int ux = segments.length > 5 ? segments[2] : ONE;
		int uy = segments.length > 5 ? segments[3] : 0;
		int[] along = { WHEEL, WHEEL + 30 * ONE, WHEEL + 13 * ONE };
		int[] up = { WHEEL, WHEEL, WHEEL + 26 * ONE };
		for (int p = 0; p < 3; p++)
		{
			// Turns each offset (along, up) by the direction, x = along*ux - up*uy and y =
			// along*uy + up*ux; setting old equal to new starts every point at rest.
			pointX[p] = oldX[p] = (track[0] << 16) + FixedMath.multiply( along[p], ux ) - FixedMath.multiply( up[p], uy );
			pointY[p] = oldY[p] = (track[1] << 16) + FixedMath.multiply( along[p], uy ) + FixedMath.multiply( up[p], ux );
			touching[p] = false;
		}
		for (int p = 0; p < 3; p++)
			rest[p] = lengthOf( pointX[(p + 1) % 3] - pointX[p], pointY[(p + 1) % 3] - pointY[p] );
		started = crashed = finished = frontDown = false;
		copyDrawPoints();
	}

	/**
	 * Runs one step of 20 ms. Returns 4 before the first accelerate and while the menu is open, 5
	 * below the level's lowest point, 1 or 2 on the step in which the front wheel crosses the
	 * finish line (2 when in the first half of the step), 3 once the head touched the track, else
	 * 0.
	 */
	public int step()
	{
		if (!Micro.inMenu && accelerate)
			started = true;
		if (Micro.inMenu || !started)
			return 4;
		int frontX = pointX[1];
		boolean frontTouch = touching[1];
		if (!crashed)
			control();
		for (int p = 0; p < 3; p++)
		{
			// The last move is the speed, and gravity is taken off y before the move.
			int vx = pointX[p] - oldX[p];
			int vy = pointY[p] - oldY[p] - GRAVITY;
			oldX[p] = pointX[p];
			oldY[p] = pointY[p];
			pointX[p] += vx;
			pointY[p] += vy;
		}
		touching[0] = touching[1] = touching[2] = false;
		// Three rounds let the distance and contact corrections settle against each other; touch()
		// runs last in each round so the points end the step out of the track.
		for (int pass = 0; pass < 3; pass++)
		{
			for (int p = 0; p < 3; p++)
				keep( p );
			for (int p = 0; p < 3; p++)
				touch( p );
		}
		if (touching[2])
			crashed = true;
		// All three points below the lowest track point means the bike has left the track.
		if (Math.max( pointY[0], Math.max( pointY[1], pointY[2] ) ) < low)
			return 5;
		if (!finished && !crashed && frontX < finish && pointX[1] >= finish)
		{
			finished = true;
			// the front wheel touches the track as it crosses, before or after this step
			frontDown = frontTouch || touching[1];
			// From 100 to 106 with the finish at 102, 4 < 6 gives 2; with the finish at 104, 8 < 6
			// fails and gives 1.
			return 2 * (finish - frontX) < pointX[1] - frontX ? 2 : 1;
		}
		return crashed ? 3 : 0;
	}

	/**
	 * Engine and brake act along the ground under the back wheel.
	 */
	private void control()
	{
		if (touching[0])
		{
			int speed = FixedMath.multiply( pointX[0] - oldX[0], tangentX )
				+ FixedMath.multiply( pointY[0] - oldY[0], tangentY );
			int push = 0;
			if (accelerate && speed < TOP_SPEED)
				push = power;
			// Brake overrides accelerate and takes a quarter of the speed along the ground each
			// step.
			if (brake)
				push = -speed / 4;
			oldX[0] -= FixedMath.multiply( push, tangentX );
			oldY[0] -= FixedMath.multiply( push, tangentY );
		}
		// leaning turns the bike about its centre: back raises the front wheel
		int lean = leanBack ? LEAN : leanForward ? -LEAN : 0;
		int cx = (pointX[0] + pointX[1] + pointX[2]) / 3;
		int cy = (pointY[0] + pointY[1] + pointY[2]) / 3;
		for (int p = 0; p < 3; p++)
		{
			// The speed gains lean times the offset from the centre turned a quarter
			// counterclockwise: leaning back, a front wheel 15 px ahead of the centre gains 0.15
			// px per step upward.
			oldX[p] += FixedMath.multiply( pointY[p] - cy, lean );
			oldY[p] -= FixedMath.multiply( pointX[p] - cx, lean );
		}
	}

	/**
	 * Moves point p and the next one to their rest distance.
	 */
	private void keep( int p )
	{
		int q = (p + 1) % 3;
		int dx = pointX[q] - pointX[p], dy = pointY[q] - pointY[p];
		int length = Math.max( lengthOf( dx, dy ), 1 );
		// Each end takes half the stretch: rest 30 and length 32 give 2 / 64, so each end moves 1
		// px and the distance becomes 30.
		int half = FixedMath.divide( length - rest[p], 2 * length );
		dx = FixedMath.multiply( dx, half );
		dy = FixedMath.multiply( dy, half );
		pointX[p] += dx;
		pointY[p] += dy;
		pointX[q] -= dx;
		pointY[q] -= dy;
	}

	/**
	 * Holds point p (a wheel or the head) out of the track's segments, taking away its speed into
	 * the track.
	 */
	private void touch( int p )
	{
		int radius = p == 2 ? HEAD : WHEEL;
		for (int seg = 0; seg + 5 < segments.length; seg += 5)
		{
			int ux = segments[seg + 2], uy = segments[seg + 3];
			int rx = pointX[p] - segments[seg], ry = pointY[p] - segments[seg + 1];
			if (Math.abs( rx ) > segments[seg + 4] + radius || Math.abs( ry ) > segments[seg + 4] + radius)
				continue;
			// The projection is clamped to the segment, so past either end the nearest point is
			// that end.
			int along = Math.max( 0, Math.min( segments[seg + 4], FixedMath.multiply( rx, ux ) + FixedMath.multiply( ry, uy ) ) );
			int dx = rx - FixedMath.multiply( along, ux ), dy = ry - FixedMath.multiply( along, uy );
			// a point within half a pixel of the track touches it
			if (Math.abs( dx ) >= radius + ONE / 2 || Math.abs( dy ) >= radius + ONE / 2)
				continue;
			int distance = lengthOf( dx, dy );
			if (distance >= radius + ONE / 2)
				continue;
			// A point on the track gives no direction to push, so the segment's left normal is
			// used, which points up for a segment going right.
			int nx = -uy, ny = ux;
			if (distance > 0)
			{
				nx = FixedMath.divide( dx, distance );
				ny = FixedMath.divide( dy, distance );
			}
			if (distance < radius)
			{
				pointX[p] += FixedMath.multiply( nx, radius - distance );
				pointY[p] += FixedMath.multiply( ny, radius - distance );
				// The whole speed along the normal is removed, so the point slides along the track
				// without bouncing.
				int into = FixedMath.multiply( pointX[p] - oldX[p], nx ) + FixedMath.multiply( pointY[p] - oldY[p], ny );
				oldX[p] += FixedMath.multiply( into, nx );
				oldY[p] += FixedMath.multiply( into, ny );
			}
			touching[p] = true;
			if (p == 0)
			{
				// The normal turned a quarter clockwise: (0, 1) on flat ground gives (1, 0),
				// forward; when two segments touch, the last one checked wins.
				tangentX = ny;
				tangentY = -nx;
			}
		}
	}

	/**
	 * The length of (dx, dy); long vectors are halved first so that the square stays in range.
	 */
	private int lengthOf( int dx, int dy )
	{
		int shift = 0;
		// At 100 px per component each square is 10000 px² and the sum stays under 2^31; 300 px
		// halves twice to 75 px and the root is shifted back left by 2.
		while (Math.abs( dx ) > 100 * ONE || Math.abs( dy ) > 100 * ONE)
		{
			dx >>= 1;
			dy >>= 1;
			shift++;
		}
		return math.sqrtx( FixedMath.multiply( dx, dx ) + FixedMath.multiply( dy, dy ) ) << shift;
	}

	/**
	 * Copies the points the screen draws, once a frame after the steps.
	 */
	public synchronized void copyDrawPoints()
	{
		for (int p = 0; p < 3; p++)
		{
			drawPoints[2 * p] = pointX[p] >> 16;
			drawPoints[2 * p + 1] = pointY[p] >> 16;
		}
	}

	public void setColors( int colors )
	{
		this.colors = colors;
	}

	public int getColors()
	{
		return colors;
	}

	/**
	 * Micro.setMode: the engine's power follows the mode, 1 being the normal bike.
	 */
	public void setMode( int mode )
	{
		power = ENGINE * mode;
	}
}
