/*
 * Receives each chunk of a response body; returning false stops further reading.
 */
package app.resources;

public interface DataSink {
	boolean onData(byte[] data, int len, boolean isFirst /* 是否第一个数据包 */);
}
