/*
 * Records how a remote client reached its host: by socket, by HTTP or by neither.
 */
package app.message;

public enum ConnectionType {
    TYPE_SOCKET,
    TYPE_HTTP,
    TYPE_DEF
}
