/*
 * Linear interpolation from b at t=0 to b+c at t=d; at t=d/2 it gives b+c/2.
 */
package app.resources;

public class LinearEase {

	
	public static float linear(float t, float b, float c, float d) {
		return c*t/d + b;
	}
}
