/*
 * Base class for hooks whose inherited hookType is set to 32 by this constructor.
 */
package app.resources;

public abstract class CodeHookBase
  extends HookBase
{
  public CodeHookBase()
  {
    this.hookType = 32;
  }
}
