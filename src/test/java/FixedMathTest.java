/*
 * Checks FixedMath's 16.16 functions against known values: exactly where the result is a whole
 * number or a simple fraction, and within a tolerance elsewhere.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FixedMathTest
{
	static final int ONE = FixedMath.ONE;

	@Test
	public void squareRootsOfHalfAndAbove()
	{
		FixedMath math = new FixedMath();
		assertEquals( 2 * ONE, math.sqrtx( 4 * ONE ) );
		// 0.9487 is the square root of 0.9, to within 0.0005.
		assertEquals( 0.9487, math.sqrtx( ONE * 9 / 10 ) / (double)ONE, 0.0005 );
		assertEquals( 100 * ONE, math.sqrtx( 10000 * ONE ) );
		assertEquals( ONE / 4, math.sqrtx( ONE / 16 ) );
	}

	@Test
	public void arcTanOfOneAndTheDiagonals()
	{
		assertEquals( 51472, FixedMath.arcTan( ONE ) );
		assertEquals( -51472, FixedMath.arcTan( -ONE ) );
		// With both arguments 1, arcTan2 equals arcTan(1); the other quadrants give PI minus that
		// value and that value minus PI.
		assertEquals( 51472, FixedMath.arcTan2( ONE, ONE ) );
		assertEquals( FixedMath.PI - 51472, FixedMath.arcTan2( ONE, -ONE ) );
		assertEquals( 51472 - FixedMath.PI, FixedMath.arcTan2( -ONE, -ONE ) );
		// arctan 2 = HALF_PI - arctan 1/2, allowing an error of 600 units.
		assertEquals( FixedMath.HALF_PI - FixedMath.arcTan( ONE / 2 ), FixedMath.arcTan( 2 * ONE ), 600 );
		assertEquals( -FixedMath.HALF_PI, FixedMath.arcTan2( 0, 0 ) );
	}

	@Test
	public void sineCosineProductAndQuotient()
	{
		assertEquals( 0, FixedMath.sin( 0 ) );
		assertEquals( ONE, FixedMath.sin( FixedMath.HALF_PI ), 100 );
		assertEquals( -ONE, FixedMath.sin( -FixedMath.HALF_PI ), 100 );
		assertEquals( 0.5, FixedMath.sin( FixedMath.PI / 6 ) / (double)ONE, 0.02 );
		assertEquals( -ONE, FixedMath.cos( FixedMath.PI ), 100 );
		assertEquals( 6 * ONE, FixedMath.multiply( 2 * ONE, 3 * ONE ) );
		assertEquals( -ONE * 3 / 2, FixedMath.divide( 3 * ONE, -2 * ONE ) );
	}
}
