/*
 * Immutable pairing of an error code with a probe's value.
 */
package app.resources;

public class ProbeResult<T> {
    public final int errorCode;
    public final T value;

    public ProbeResult(int errcode, T v) {
        this.errorCode = errcode;
        this.value = v;
    }
}
