// Stand-in for the update SDK's check listener (one-letter SDK name; the SDK cannot be had).
package pelmelix.common.module.update;

/** Told about a check for new data files: start, the result, an error code, a cancel. */
public interface a {
    void JB();

    void a(CheckResult result);

    void jx(int code);

    void JC();
}
