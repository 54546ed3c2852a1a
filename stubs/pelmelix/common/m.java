/*
 * Stand-in for the security SDK's build-kind switch (pelmelix.common.m). acF tells whether this is
 * the reduced SDK build, which turns every plugin on without asking the strategy service and hides
 * the extras (ad blocking, account, safe download). This host is the full build: false.
 */
package pelmelix.common;

public class m {

    public static boolean acF() {
        return false;
    }
}
