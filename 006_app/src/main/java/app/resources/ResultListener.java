/*
 * Callback that receives an integer result code together with a result string.
 */
package app.resources;

public interface ResultListener {
    void onResult(int resultCode, String resultData);
}
