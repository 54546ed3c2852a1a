/*
 * Callback taking a message and a status, where 0 means success and 1 failure.
 */
package app.resources;

public abstract interface ResultListener2
{
  public static final int STATUS_FAILURE = 1;
  
  public static final int STATUS_SUCCESS = 0;
  
  public abstract void onStatus(String message, int status);
}
