// Stand-in for the Banner library: banner styles.
package com.youth.banner;

public class BannerConfig {
    /** Circle indicator only. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Title on the left, circle indicator on the right. */
    public static final int CIRCLE_INDICATOR_TITLE = 2;
}
