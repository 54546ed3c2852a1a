/*
 * Cubic ease-out from b to b+c over duration d; at t=d/2 it gives b+0.875c.
 */
package app.resources;

public class CubicEaseOut {
	public static float easeOutCubic (float t, float b, float c, float d) {
		return c*((t=t/d-1)*t*t + 1) + b;
	}

}
