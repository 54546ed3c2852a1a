/*
 * Carries an event type and, for call events, the caller's number from the host listeners to the
 * onEventMainThread handlers.
 */
package com.belvatro.security.plugin.ctsubnumber.bg;

class NumberEvent {
	static final int TYPE_CALLING = 0;
	static final int TYPE_CALL_END = 1;
	
	static final int TYPE_KEYGUARD_ON = 2;
	static final int TYPE_KEYGUARD_OFF = 3;

	int type;
	String number;

	NumberEvent(int type, String number) {
		this.type = type;
		this.number = number;
	}

	NumberEvent(int type) {
		this.type = type;
	}
}
