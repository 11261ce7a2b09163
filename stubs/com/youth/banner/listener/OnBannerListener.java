// Stand-in for Banner 1.4.x OnBannerListener (com.youth.banner, not served): hears a click on a page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
