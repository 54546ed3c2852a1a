/*
 * Holds resource ids for the delEt attribute set: four index constants, 0 to 3, each selecting one
 * entry of the delEt array.
 */
package com.belvatro.security.plugin.ctsubnumber;

public final class ResourceIds {

	public static final class DelEtAttrs {
		public static final int delEt_leftText = 0x00000000;
		public static final int delEt_hint = 0x00000001;
		public static final int delEt_icon = 0x00000002;
		public static final int delEt_inputType = 0x00000003;
		public static final int[] delEt = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };
	}
}
