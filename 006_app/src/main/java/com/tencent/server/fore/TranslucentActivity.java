/*
 * Behaves exactly like StandardActivity and has no members of its own.
 */
package com.tencent.server.fore;

public class TranslucentActivity extends StandardActivity {
}
