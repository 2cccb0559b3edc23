/*
 * Holds one Long constant, MBR_APPLET_PID, set to 16.
 */
package com.brivitra.member.common;

public class AppletConstants {
    public static final Long MBR_APPLET_PID = 16L;
}
