/*
 * Receives a report request's result code; sendReport treats 0 as success.
 */
package app.resources;

public interface ReportCallback2 {
    public void onResult(int result);
}
