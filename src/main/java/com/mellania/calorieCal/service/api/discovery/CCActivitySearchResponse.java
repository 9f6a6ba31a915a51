/*
 * Holds the parsed reply of the activity search that CCDiscoveryManager.searchActivitiesForKeyword
 * sends. Gson fills data.activities, and the manager then calls getActivityInfoList() to turn the
 * raw maps into ActivityInfo objects. Only entries whose "type" is exactly "Activity" produce a
 * result; "CustomActivity" entries and any other type add nothing.
 */
package com.mellania.calorieCal.service.api.discovery;

import com.mellania.calorieCal.models.logic.foodActivity.ActivityInfo;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryActivityItem;
import com.mellania.calorieCal.service.api.base.CCAPIResponse;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CCActivitySearchResponse extends CCAPIResponse{

	static String kItemType			= "type";
	static String kItem				= "item";
	
	public CCActivitySearchResponseData data;

	class CCActivitySearchResponseData {
		
		public List<HashMap> activities;

		public CCActivitySearchResponseData() {}
		
		public List<ActivityInfo> getActivityInfoList() {
			List<ActivityInfo> activityInfoList = new ArrayList<ActivityInfo>();
			
			// Entries whose "type" or "item" is missing or empty are skipped, so the result can be
			// shorter than the server list and is never null.
			if (null != activities && activities.size() > 0) {
				for (HashMap activityMap : activities) {
					// toString() lets a non-string "type" through; a number such as 1 becomes
					// "1.0" and matches neither branch below.
					String itemType = null != activityMap.get(kItemType) ? activityMap.get(kItemType).toString() : null;
					if (null == itemType || 0 == itemType.length()) {
						continue;
					}
					LinkedTreeMap item = (LinkedTreeMap) activityMap.get(kItem);
					if (null == item) {
						continue;
					}
					
					// The comparison is case-sensitive, so "activity" or "ACTIVITY" is dropped.
					if (itemType.equals("Activity")) {
						LibraryActivityItem activityItem = new LibraryActivityItem(item);
						ActivityInfo activityInfo = new ActivityInfo();
						activityInfo.setActivity(activityItem);
						
						activityInfoList.add(activityInfo);
					} else if (itemType.equals("CustomActivity")) {
						//TODO: CustomActivity Parsing
					}
				}
			}
			
			return activityInfoList;
		}
	}
	
}
