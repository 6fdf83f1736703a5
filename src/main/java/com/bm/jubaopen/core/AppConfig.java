/*
 * Holds app-wide static settings: an ordered array of four fragment name strings and four switches
 * that all start as true.
 */
package com.bm.jubaopen.core;

public class AppConfig {
    public static String[] fragmentNames = {
            "HomeFragment",
            "ProductFragment",
            "UserFragment",
            "MoreFragment"
    };

    public static boolean enabledFlagOne   = true;
    public static boolean enabledFlagTwo   = true;
    public static boolean enabledFlagThree = true;

    /**
     * Unlike the three primitive flags above it, this boxed flag can be set to null, so reading it
     * as a boolean would then throw a NullPointerException.
     */
    public static Boolean enabledFlagBoxed = true;
}
