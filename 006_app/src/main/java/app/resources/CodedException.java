/*
 * A checked exception that carries an integer error code beside its message and optional cause;
 * each constructor sets the code.
 */
package app.resources;

public class CodedException extends Exception {
    private static final long serialVersionUID = 1;
    private int errorCode = 0;

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Falls back from its own message to the cause's message, then to an empty string, so it never
     * returns null.
     */
    public String getErrorMessage() {
        String msg = getMessage();
        if (msg == null) {
            Throwable r = getCause();
            if (r != null) {
                msg = r.getMessage();
            }
        }
        if (msg == null) {
            msg = "";
        }
        return msg;
    }

    public CodedException(int code, String msg) {
        super(msg);
        this.errorCode = code;
    }

    /**
     * r must not be null, because its message is read in the super call.
     */
    public CodedException(int code, Throwable r) {
        super(r.getMessage(), r);
        this.errorCode = code;
    }

    public CodedException(int code, String msg, Throwable r) {
        super(msg, r);
        this.errorCode = code;
    }
}
