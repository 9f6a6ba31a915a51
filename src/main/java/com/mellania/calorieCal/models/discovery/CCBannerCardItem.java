package com.mellania.calorieCal.models.discovery;

/**
 * Banner of the discovery tab. With accessType 3, content is a URL, opened in the app when inApp
 * is true.
 */
public class CCBannerCardItem extends CCDiscoveryCardItem {
    public int accessType;
    public String content;
    public boolean inApp;
}
