// Stand-in for the encrypted SQLite engine's exception (com.tencent.kingkong.database): carries
// the Android SQLite error that the stand-in database met.
package com.tencent.kingkong.database;

public class SQLiteException extends RuntimeException {

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
