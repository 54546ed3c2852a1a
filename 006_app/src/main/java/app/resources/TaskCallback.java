package app.resources;

/**
 * The account callback (MessageHandler: onTaskFinished on every reply but 65537) under the name
 * MiniWindowController uses, where its own nested MessageHandler hides this one.
 */
public abstract class TaskCallback extends MessageHandler {
}
