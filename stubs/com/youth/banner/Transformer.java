/*
 * Stand-in for the youth Banner library (com.youth.banner, not served by Maven Central): page
 * animations for Banner.setBannerAnimation. Default is the pager's own plain slide.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class Transformer implements ViewPager.PageTransformer {

    public static final Transformer Default = new Transformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };
}
