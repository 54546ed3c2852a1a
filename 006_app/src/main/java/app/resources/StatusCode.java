package app.resources;

/**
 * Status codes 0 to 3 as plain integer constants.
 */
public interface StatusCode {
	final static int STATUS_0 = 0;

	final static int STATUS_1 = 1;

	final static int STATUS_2 = 2;

	final static int STATUS_3 = 3;
}
