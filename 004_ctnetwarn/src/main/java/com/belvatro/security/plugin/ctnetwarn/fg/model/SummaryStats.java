/*
 * One summary row: caption, subtitle and a byte total, with text defaulting to a space.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.model;

public class SummaryStats {
    public String caption = " ";
    public String subtitle = " ";
    public long totalBytes;
}
