/*
 * Mutable per-message outcome record, passed around in the lists that getResultList returns.
 */
package com.pelmelix.bg.module.aresengine;

public final class ProcessResult {
    public boolean blocked;
    public int code;
    public String number;
    public int resultType;
}
