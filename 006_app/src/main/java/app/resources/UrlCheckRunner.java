/*
 * Calls each URL-check entry point and the extension handler with null or -1 inputs, discarding
 * every result.
 */
package app.resources;

public final class UrlCheckRunner
{
  public void runUrlChecks()
  {
    UrlChecker checker = ModuleRegistry.getModule(UrlChecker.class);
    checker.checkUrl(null);
    checker.checkUrls(null);
    ModuleRegistry.getModule(ExtensionModule.class).handle(null, -1, null);
  }
}
