package app.resources;

/**
 * The engine slot the back services keep (BackService/BackEngine.engineHolder); nothing reads a
 * member of it yet.
 */
public class EngineHolder {
}
