/*
 * Holds the parsed discovery banners reply; fetchDiscoveryBanners passes data.banners unchanged to
 * its listener, so a reply with no "banners" field delivers null rather than an empty list.
 */
package com.mellania.calorieCal.service.api.discovery;

import com.mellania.calorieCal.models.discovery.CCBannerCardItem;
import com.mellania.calorieCal.service.api.base.CCAPIResponse;

import java.util.ArrayList;

public class CCDiscoveryBannersResponse extends CCAPIResponse {

	public CCDiscoveryBannersResponseData data;
	
	class CCDiscoveryBannersResponseData {
		
		public ArrayList<CCBannerCardItem> banners;
		
		public CCDiscoveryBannersResponseData() {}
	}
}
