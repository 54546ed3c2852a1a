// Stand-in for the update SDK's download listener (one-letter SDK name; the SDK cannot be had).
package pelmelix.common.module.update;

/** Told about an update run: start, each file begun and ended (with its code), a cancel, the end. */
public interface c {
    void JD();

    void a(UpdateInfo info, int code);

    void b(UpdateInfo info, int code);

    void JE();

    void JF();
}
