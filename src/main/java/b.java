/**
 * The ride: the bike's back wheel, front wheel and rider's head as points in 16.16 fixed point,
 * moved by gravity, the engine, the brake and leaning, kept at their distances and held out of
 * the track. _dovI() runs one 20 ms step and returns the state Micro's loop reads.
 */
public class b
{
	static final int ONE = FixedMath.ONE;
	static final int WHEEL = 8 * ONE;
	static final int HEAD = 4 * ONE;
	static final int GRAVITY = ONE / 9;
	static final int ENGINE = ONE / 6;
	static final int TOP_SPEED = 4 * ONE;
	static final int LEAN = ONE / 100;

	public boolean m_NZ;
	public boolean m_accelerateZ;
	public boolean m_brakeZ;
	public boolean m_backZ;
	public boolean m_forwardZ;
	/** What the screen draws: back wheel, front wheel and head as x, y pairs in pixels. */
	public int[] m_drawIArray = new int[6];
	public int[] m_trackIArray = { 0, 0 };

	private Levels m_levelsF;
	private FixedMath m_mathFixedMath = new FixedMath();
	private int[] m_xIArray = new int[3];
	private int[] m_yIArray = new int[3];
	private int[] m_oldXIArray = new int[3];
	private int[] m_oldYIArray = new int[3];
	private int[] m_restIArray = new int[3];
	private boolean[] m_touchZArray = new boolean[3];
	private int m_tangentXI;
	private int m_tangentYI;
	private int[] m_segmentIArray;
	private int m_lowI;
	private int m_finishI;
	private int m_powerI = ENGINE;
	private int m_colorsI;
	private boolean m_startedZ;
	private boolean m_crashedZ;
	private boolean m_finishedZ;

	public b( Levels levels )
	{
		m_levelsF = levels;
	}

	/**
	 * Puts the bike at rest on the start of the level the menu has chosen, loading its track
	 * first when load is set.
	 */
	public void _doZV( boolean load )
	{
		if (load)
		{
			m menu = m_levelsF.micro.menu;
			int[] track = m_levelsF.track( menu._gvI(), menu._evI() );
			// per segment: x, y, unit direction x, y, length, all fixed point
			m_segmentIArray = new int[track.length / 2 * 5];
			m_lowI = track[1] << 16;
			for (int indx = 0; indx + 3 < track.length; indx += 2)
			{
				int dx = (track[indx + 2] - track[indx]) << 16;
				int dy = (track[indx + 3] - track[indx + 1]) << 16;
				int length = Math.max( _lengthIII( dx, dy ), 1 );
				int seg = indx / 2 * 5;
				m_segmentIArray[seg] = track[indx] << 16;
				m_segmentIArray[seg + 1] = track[indx + 1] << 16;
				m_segmentIArray[seg + 2] = FixedMath.divide( dx, length );
				m_segmentIArray[seg + 3] = FixedMath.divide( dy, length );
				m_segmentIArray[seg + 4] = length;
				m_lowI = Math.min( m_lowI, track[indx + 3] << 16 );
			}
			m_finishI = track[track.length - 2] << 16;
			m_trackIArray = track;
		}
		// the first segment's direction and its normal place the bike on the start
		int ux = m_segmentIArray.length > 5 ? m_segmentIArray[2] : ONE;
		int uy = m_segmentIArray.length > 5 ? m_segmentIArray[3] : 0;
		int[] along = { WHEEL, WHEEL + 30 * ONE, WHEEL + 13 * ONE };
		int[] up = { WHEEL, WHEEL, WHEEL + 26 * ONE };
		for (int p = 0; p < 3; p++)
		{
			m_xIArray[p] = m_oldXIArray[p] = (m_trackIArray[0] << 16) + FixedMath.multiply( along[p], ux ) - FixedMath.multiply( up[p], uy );
			m_yIArray[p] = m_oldYIArray[p] = (m_trackIArray[1] << 16) + FixedMath.multiply( along[p], uy ) + FixedMath.multiply( up[p], ux );
			m_touchZArray[p] = false;
		}
		for (int p = 0; p < 3; p++)
			m_restIArray[p] = _lengthIII( m_xIArray[(p + 1) % 3] - m_xIArray[p], m_yIArray[(p + 1) % 3] - m_yIArray[p] );
		m_startedZ = m_crashedZ = m_finishedZ = m_NZ = false;
		_charvV();
	}

	/**
	 * Runs one step of 20 ms. Returns 4 before the first accelerate and while the menu is open, 5
	 * below the level's lowest point, 1 or 2 on the step in which the front wheel crosses the
	 * finish line (2 when in the first half of the step), 3 once the head touched the track, else
	 * 0.
	 */
	public int _dovI()
	{
		if (!Micro.inMenu && m_accelerateZ)
			m_startedZ = true;
		if (Micro.inMenu || !m_startedZ)
			return 4;
		int frontX = m_xIArray[1];
		boolean frontTouch = m_touchZArray[1];
		if (!m_crashedZ)
			_controlvV();
		for (int p = 0; p < 3; p++)
		{
			int vx = m_xIArray[p] - m_oldXIArray[p];
			int vy = m_yIArray[p] - m_oldYIArray[p] - GRAVITY;
			m_oldXIArray[p] = m_xIArray[p];
			m_oldYIArray[p] = m_yIArray[p];
			m_xIArray[p] += vx;
			m_yIArray[p] += vy;
		}
		m_touchZArray[0] = m_touchZArray[1] = m_touchZArray[2] = false;
		for (int pass = 0; pass < 3; pass++)
		{
			for (int p = 0; p < 3; p++)
				_keepIV( p );
			for (int p = 0; p < 3; p++)
				_touchIV( p );
		}
		if (m_touchZArray[2])
			m_crashedZ = true;
		if (Math.max( m_yIArray[0], Math.max( m_yIArray[1], m_yIArray[2] ) ) < m_lowI)
			return 5;
		if (!m_finishedZ && !m_crashedZ && frontX < m_finishI && m_xIArray[1] >= m_finishI)
		{
			m_finishedZ = true;
			// the front wheel touches the track as it crosses, before or after this step
			m_NZ = frontTouch || m_touchZArray[1];
			return 2 * (m_finishI - frontX) < m_xIArray[1] - frontX ? 2 : 1;
		}
		return m_crashedZ ? 3 : 0;
	}

	/**
	 * Engine and brake act along the ground under the back wheel.
	 */
	private void _controlvV()
	{
		if (m_touchZArray[0])
		{
			int speed = FixedMath.multiply( m_xIArray[0] - m_oldXIArray[0], m_tangentXI )
				+ FixedMath.multiply( m_yIArray[0] - m_oldYIArray[0], m_tangentYI );
			int push = 0;
			if (m_accelerateZ && speed < TOP_SPEED)
				push = m_powerI;
			if (m_brakeZ)
				push = -speed / 4;
			m_oldXIArray[0] -= FixedMath.multiply( push, m_tangentXI );
			m_oldYIArray[0] -= FixedMath.multiply( push, m_tangentYI );
		}
		// leaning turns the bike about its centre: back raises the front wheel
		int lean = m_backZ ? LEAN : m_forwardZ ? -LEAN : 0;
		int cx = (m_xIArray[0] + m_xIArray[1] + m_xIArray[2]) / 3;
		int cy = (m_yIArray[0] + m_yIArray[1] + m_yIArray[2]) / 3;
		for (int p = 0; p < 3; p++)
		{
			m_oldXIArray[p] += FixedMath.multiply( m_yIArray[p] - cy, lean );
			m_oldYIArray[p] -= FixedMath.multiply( m_xIArray[p] - cx, lean );
		}
	}

	/**
	 * Moves point p and the next one to their rest distance.
	 */
	private void _keepIV( int p )
	{
		int q = (p + 1) % 3;
		int dx = m_xIArray[q] - m_xIArray[p], dy = m_yIArray[q] - m_yIArray[p];
		int length = Math.max( _lengthIII( dx, dy ), 1 );
		int half = FixedMath.divide( length - m_restIArray[p], 2 * length );
		dx = FixedMath.multiply( dx, half );
		dy = FixedMath.multiply( dy, half );
		m_xIArray[p] += dx;
		m_yIArray[p] += dy;
		m_xIArray[q] -= dx;
		m_yIArray[q] -= dy;
	}

	/**
	 * Holds point p (a wheel or the head) out of the track's segments, taking away its speed into
	 * the track.
	 */
	private void _touchIV( int p )
	{
		int radius = p == 2 ? HEAD : WHEEL;
		for (int seg = 0; seg + 5 < m_segmentIArray.length; seg += 5)
		{
			int ux = m_segmentIArray[seg + 2], uy = m_segmentIArray[seg + 3];
			int rx = m_xIArray[p] - m_segmentIArray[seg], ry = m_yIArray[p] - m_segmentIArray[seg + 1];
			if (Math.abs( rx ) > m_segmentIArray[seg + 4] + radius || Math.abs( ry ) > m_segmentIArray[seg + 4] + radius)
				continue;
			int along = Math.max( 0, Math.min( m_segmentIArray[seg + 4], FixedMath.multiply( rx, ux ) + FixedMath.multiply( ry, uy ) ) );
			int dx = rx - FixedMath.multiply( along, ux ), dy = ry - FixedMath.multiply( along, uy );
			// a point within half a pixel of the track touches it
			if (Math.abs( dx ) >= radius + ONE / 2 || Math.abs( dy ) >= radius + ONE / 2)
				continue;
			int distance = _lengthIII( dx, dy );
			if (distance >= radius + ONE / 2)
				continue;
			int nx = -uy, ny = ux;
			if (distance > 0)
			{
				nx = FixedMath.divide( dx, distance );
				ny = FixedMath.divide( dy, distance );
			}
			if (distance < radius)
			{
				m_xIArray[p] += FixedMath.multiply( nx, radius - distance );
				m_yIArray[p] += FixedMath.multiply( ny, radius - distance );
				int into = FixedMath.multiply( m_xIArray[p] - m_oldXIArray[p], nx ) + FixedMath.multiply( m_yIArray[p] - m_oldYIArray[p], ny );
				m_oldXIArray[p] += FixedMath.multiply( into, nx );
				m_oldYIArray[p] += FixedMath.multiply( into, ny );
			}
			m_touchZArray[p] = true;
			if (p == 0)
			{
				m_tangentXI = ny;
				m_tangentYI = -nx;
			}
		}
	}

	/**
	 * The length of (dx, dy); long vectors are halved first so that the square stays in range.
	 */
	private int _lengthIII( int dx, int dy )
	{
		int shift = 0;
		while (Math.abs( dx ) > 100 * ONE || Math.abs( dy ) > 100 * ONE)
		{
			dx >>= 1;
			dy >>= 1;
			shift++;
		}
		return m_mathFixedMath.sqrtx( FixedMath.multiply( dx, dx ) + FixedMath.multiply( dy, dy ) ) << shift;
	}

	/**
	 * Copies the points the screen draws, once a frame after the steps.
	 */
	public synchronized void _charvV()
	{
		for (int p = 0; p < 3; p++)
		{
			m_drawIArray[2 * p] = m_xIArray[p] >> 16;
			m_drawIArray[2 * p + 1] = m_yIArray[p] >> 16;
		}
	}

	public void _doIV( int colors )
	{
		m_colorsI = colors;
	}

	public int _bytevI()
	{
		return m_colorsI;
	}

	/**
	 * Micro.setMode: the engine's power follows the mode, 1 being the normal bike.
	 */
	public void _byteIV( int mode )
	{
		m_powerI = ENGINE * mode;
	}
}
