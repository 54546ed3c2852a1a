package tcs;

/**
 * Host error statistics (plugin service 6): addRecord(type, code) counts one error code of a kind.
 */
public interface ErrorStatService {

    void addRecord(int type, int errorCode);
}
