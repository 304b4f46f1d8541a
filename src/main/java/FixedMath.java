/**
 * Implements fixed point mathematics.
 */
public class FixedMath
{
	/**
	 * The largest possible fixed point number that can be represented
	 */
	public static final int MAX_VALUE = 0x7fffffff;
	/**
	 * The smallest possible fixed point number that can be represented
	 */
	public static final int MIN_VALUE = 0x80000000;
	/**
	 * The fixed point number representing zero.
	 */
	public static final int ZERO = 0;
	/**
	 * The fixed point number representing the smallest decimal that can be represented
	 */
	public static final int SMALLEST = 1;
	/**
	 * The fixed point number representing pi/2
	 */
	public static int HALF_PI = 102944;
	/**
	 * The fixed point number representing 2*pi
	 */
	public static int TWO_PI = 411775;
	/**
	 * The fixed point number representing pi
	 */
	public static int PI = 205887;
	/**
	 * The fixed point number representing 1
	 */
	public static int ONE = 65536;

	/**
	 * Values are 16.16 fixed point, with ONE = 65536. tableScale is 64.0, so an angle in [0,
	 * HALF_PI) maps to table indices 0 to 63.
	 */
	private static int tableSize = 64;
	private static int tableScale = tableSize << 16;
	
	private static int[] SIN_TABLE = {
		0, 1608, 3215, 4821, 6423, 8022, 9616, 11204,
		12785, 14359, 15923, 17479, 19024, 20557, 22078, 23586,
		25079, 26557, 28020, 29465, 30893, 32302, 33692, 35061,
		36409, 37736, 39039, 40319, 41575, 42806, 44011, 45189,
		46340, 47464, 48558, 49624, 50660, 51665, 52639, 53581,
		54491, 55368, 56212, 57022, 57797, 58538, 59243, 59913,
		60547, 61144, 61705, 62228, 62714, 63162, 63571, 63943,
		64276, 64571, 64826, 65043, 65220, 65358, 65457, 65516,
	};

	private static int[] ATAN_TABLE = {
		0, 1023, 2047, 3069, 4090, 5109, 6126, 7139,
		8149, 9155, 10157, 11155, 12146, 13133, 14113, 15087,
		16054, 17015, 17967, 18912, 19849, 20778, 21698, 22610,
		23512, 24405, 25289, 26163, 27027, 27882, 28726, 29561,
		30385, 31199, 32003, 32796, 33579, 34352, 35114, 35866,
		36608, 37339, 38060, 38771, 39471, 40161, 40841, 41512,
		42172, 42822, 43463, 44094, 44716, 45328, 45931, 46524,
		47109, 47684, 48251, 48809, 49358, 49899, 50431, 50955,
	};
	
	/**
	 * Returns the square root of the given fixed point number
	 * 
	 * @param fp
	 *            The fixed point number
	 * @return The result
	 */
	public int sqrtx( int fp )
	{
		int result = ZERO;
		// Result bits are tried from high to low, and arguments below 1.0 start at 0x8000 (0.5).
		// An exact square returns early.
		int sq = 0x800000; // this corresponds to 128 in fixed point

		if (fp < ONE)
		{ // smaller than 1 in fixed point
			sq >>= 8;
		}
		while (sq != ZERO)
		{
			int sum = result | sq;
			long sumsq = ((long) sum * sum) >> 16;
			if (sumsq <= fp)
			{
				result = sum;
				if (sumsq == fp)
				{
					return result;
				}
			}
			sq >>= 1;
		}
		return result;
	}


	/**
	 * Calculates the product of two fixed point numbers
	 * 
	 * @param a
	 *            The first number
	 * @param b
	 *            The second number
	 * @return The result
	 */
	public static int multiply( int a, int b )
	{
		// The product is formed in a long. For example, 2.0 * 3.0 = 131072 * 196608 >> 16 =
		// 393216, which is 6.0. Results outside the int range wrap.
		return (int) (((long) a * b) >> 16);
	}

	/**
	 * Calculates the fixed point quotient of two fixed point numbers
	 * 
	 * @param num
	 *            The first number
	 * @param denom
	 *            The second number
	 * @return The result
	 */
	public static int divide( int num, int denom )
	{
		// A denom of 0 throws ArithmeticException.
		return (int) (((long) num << 32) / denom >> 16);
	}

	/**
	 * Calculates the sine of the given number
	 * 
	 * @param fp
	 *            The angle given in fixed point number of radians
	 * @return The result
	 */
	public static int sin( int fp )
	{
		// Reduces the angle to (-PI, PI), then folds it into [-HALF_PI, HALF_PI] with sin(PI - x)
		// = sin(x). Negative angles use sin(-x) = -sin(x).
		while (fp >= PI)
		{
			fp -= TWO_PI;
		}
		while (fp <= -PI)
		{
			fp += TWO_PI;
		}
		if (fp >= HALF_PI)
		{
			fp = PI - fp;
		}
		if (fp <= -HALF_PI)
		{
			fp = -PI - fp;
		}
		if (fp < 0)
		{
			int index = divide( multiply( -fp, tableScale ), HALF_PI );
			return -SIN_TABLE[index >> 16];
		}
		// The index truncates with no interpolation. HALF_PI/2 = 51472 gives 51472 * 64 / 102944 =
		// 32. At exactly HALF_PI the fold leaves 102943, so 63 is the highest index reached.
		int index = divide( multiply( fp, tableScale ), HALF_PI );
		return SIN_TABLE[index >> 16];
	}

	/**
	 * Calculates the cosine of the given number
	 * 
	 * @param fp
	 *            The angle given in fixed point number of radians
	 * @return The result
	 */
	public static int cos( int fp )
	{
		return sin( HALF_PI - fp );
	}

	/**
	 * Calculates the arctan of the given number
	 * 
	 * @param fp
	 *            The argument
	 * @return The result
	 */
	public static int arcTan( int fp )
	{
		int result = 0;
		boolean complement = false;
		try
		{
			// Uses atan(-x) = -atan(x), and above ONE uses atan(x) = HALF_PI - atan(1/x). The
			// table therefore only spans 0 to 1.
			if (fp < 0)
			{
				complement = true;
				fp = -fp;
			}
			if (fp <= ONE)
			{
				int multiple = multiply( fp, tableScale );
				if ((multiple >> 16) == tableSize)
				{
					result = HALF_PI / 2;
				}
				else
				{
					result = ATAN_TABLE[multiple >> 16];
				}
			}
			else
			{
				int multiple = multiply( divide( ONE, fp ), tableScale );
				result = HALF_PI - ATAN_TABLE[multiple >> 16];
			}
		}
		catch (ArrayIndexOutOfBoundsException e) // index past the table end: result stays as it is
		{
		}
		if (complement)
		{
			return -result;
		}
		return result;
	}

	/**
	 * Calculates the arctan2 of the arguments
	 * 
	 * @param y
	 *            The y coordinate parameter
	 * @param x
	 *            The x coordinate parameter
	 * @return The result
	 */
	public static int arcTan2( int y, int x )
	{
		int sx = x >= 0 ? x : -x;
		// Below 3/65536 the ratio is not computed, and a y of zero counts as negative.
		if (sx < 3) // Too small to give a result.
		{
			return (y <= 0 ? -1 : 1) * HALF_PI;
		}
		int r = arcTan( divide( y, x ) );
		// divide(y, x) loses the quadrant. When x is negative, PI is added for y > 0 and
		// subtracted otherwise.
		if (y > 0)
		{
			if (x > 0)
			{
				return r;
			}
			return PI + r;
		}
		if (x > 0)
		{
			return r;
		}
		return r - PI;
	}
}
