/*
 * Immutable holder of one banner's image URL, as BannerRequest reads it from each banners entry.
 */
package com.dgsrechapp.model;

/**
 * One banner of the home screen's slider.
 */
public class BannerBean {

    private final String bannerurl;

    public BannerBean(String bannerurl) {
        this.bannerurl = bannerurl;
    }

    public String getBannerurl() {
        return bannerurl;
    }
}
