package com.lorranor.rajasthanivideostatus.constant;

/**
 * Set by the two lists before they open LastActivity, which reads them in onCreate.
 */
public class COM_LORRANOR_RAJASTHANIVIDEOSTATUS_Constant {
    // Path of the video to play.
    public static String uri;
    // True when the video comes from the online list (Hidden), false from the saved list (Offline).
    public static boolean isFromOnline;
}
