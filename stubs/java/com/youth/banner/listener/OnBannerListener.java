// Stand-in for the Banner library: a click on a page, with its index in the images list.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
