/*
 * Stand-in for the youth Banner library (com.youth.banner, not served by Maven Central): the tap
 * listener of Banner.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** The tapped page's position in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
