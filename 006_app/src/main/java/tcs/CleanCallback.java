package tcs;

/**
 * One clean-up of the scan results RubbishManager holds. execute() marks it started: the manager
 * then drops the results, since their files are being deleted and must not be offered again.
 */
public class CleanCallback {
    private boolean executed;

    public void execute() {
        executed = true;
        RubbishManager.getInstance().onCleanStarted(this);
    }

    public boolean isExecuted() {
        return executed;
    }
}
