package app.resources;

/** Older name of the tag-serialised struct base; the structs under this name are ProtoMessages. */
public abstract class Response2 extends ProtoMessage {
}
