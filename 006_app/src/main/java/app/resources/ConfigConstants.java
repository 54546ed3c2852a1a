/*
 * Holds one public mutable static integer, versionCode, set to 260866.
 */
package app.resources;

public class ConfigConstants {
	public static int versionCode = 260866;
}
