package app.resources;

/**
 * Process type codes numbered 0 to 5 without gaps.
 */
public interface ProcessType {
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
}
