package app.resources;

/**
 * Single-method callback that takes an int code and a string and returns an untyped Object.
 */
public abstract interface Invoker
{
  public abstract Object dispatch(int code, String arg);
}
