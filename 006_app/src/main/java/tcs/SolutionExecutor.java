package tcs;

/**
 * Host service 11 as the float-window helper sees it: applies one permission-fix solution and
 * returns the intent string the solution opened, or null.
 */
public interface SolutionExecutor {

    String applySolution(int flags, String solution);
}
