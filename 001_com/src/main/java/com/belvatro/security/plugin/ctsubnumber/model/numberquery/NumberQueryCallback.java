/*
 * Receives the parsed entity of a successful number lookup.
 */
package com.belvatro.security.plugin.ctsubnumber.model.numberquery;

public interface NumberQueryCallback {
	public void onResult(NumberInfoEntity entity);
}
