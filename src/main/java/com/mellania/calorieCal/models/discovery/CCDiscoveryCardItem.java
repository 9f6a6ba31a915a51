package com.mellania.calorieCal.models.discovery;

/**
 * A card of the discovery lists, filled by Gson from the server's item object.
 */
public class CCDiscoveryCardItem {
    public String name;
    public String coverURL;
}
