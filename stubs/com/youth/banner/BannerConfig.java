/*
 * Stand-in for the youth Banner library (com.youth.banner, not served by Maven Central): the style
 * and gravity values Banner.setBannerStyle and setIndicatorGravity take. The app also passes them
 * as plain numbers: style 1 dots, 2 a "page/count" number; gravity 6 centre, 7 right.
 */
package com.youth.banner;

public class BannerConfig {

    public static final int NUM_INDICATOR = 2;
    public static final int RIGHT = 7;
}
