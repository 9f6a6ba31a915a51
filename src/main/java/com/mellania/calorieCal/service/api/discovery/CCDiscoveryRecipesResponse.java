/*
 * Holds the parsed reply shared by the discovery list and the recipe list. Each entry of data.list
 * has an integer type and a raw item map. Each getter turns an item map back into JSON text with
 * org.json and parses it again with Gson into a card class chosen by type: 1 gives
 * CCRecipeCardItem, 4 gives CCFoodstuffCardItem. When data or list is missing, each getter returns
 * an empty list.
 */
package com.mellania.calorieCal.service.api.discovery;

import com.mellania.calorieCal.models.discovery.CCDiscoveryCardItem;
import com.mellania.calorieCal.models.discovery.CCFoodstuffCardItem;
import com.mellania.calorieCal.models.discovery.CCRecipeCardItem;
import com.mellania.calorieCal.service.api.base.CCAPIResponse;
import com.mellania.calorieCal.util.GsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CCDiscoveryRecipesResponse extends CCAPIResponse {

	public CCDiscoveryRecipesResponseData data;
	
	class CCDiscoveryRecipesResponseData {
		
		public ArrayList<CCDiscoveryRecipesResponseDataItem> list;
		
		public CCDiscoveryRecipesResponseData() {}
	}
	
	class CCDiscoveryRecipesResponseDataItem {
		
		public int type;
		/**
		 * Kept raw because the fields depend on type; the getters bind it to a concrete class
		 * later.
		 */
		public HashMap item;
		
		public CCDiscoveryRecipesResponseDataItem() {}
	}
	
	public ArrayList<CCDiscoveryCardItem> getListDiscoveryCardItem() {
		ArrayList<CCDiscoveryCardItem> listDiscoveryCardItem = new ArrayList<CCDiscoveryCardItem>();
		
		if (null != data && null != data.list) {
			Gson gson = GsonUtils.getGson();
			
			for (CCDiscoveryRecipesResponseDataItem entry : data.list) {
				// The map goes through JSONObject only to become JSON text again, which Gson can
				// then bind to the class chosen below.
				JSONObject json = new JSONObject(entry.item);
				
				Class<? extends CCDiscoveryCardItem> cardClass = CCDiscoveryCardItem.class;
				// Unknown types are not skipped: type 2, for example, is still added, as a plain
				// CCDiscoveryCardItem.
				if (1 == entry.type)
					cardClass = CCRecipeCardItem.class;
				else if (4 == entry.type)
					cardClass = CCFoodstuffCardItem.class;
				
				listDiscoveryCardItem.add(gson.fromJson(json.toString(), cardClass));
			}
		}
		
		return listDiscoveryCardItem;
	}
	
	public ArrayList<CCFoodstuffCardItem> getListFoodstuffCardItem() {
		ArrayList<CCFoodstuffCardItem> listFoodstuffCardItem = new ArrayList<CCFoodstuffCardItem>();
		
		if (null != data && null != data.list) {
			for (CCDiscoveryRecipesResponseDataItem entry : data.list) {
				// Only type 4 entries are kept; all others are dropped, so the result can be
				// shorter than data.list.
				if (4 == entry.type) {
					JSONObject json = new JSONObject(entry.item);	
					listFoodstuffCardItem.add(GsonUtils.getGson().fromJson(json.toString(), CCFoodstuffCardItem.class));
				}				
			}
		}
		
		return listFoodstuffCardItem;
	}
	
	public ArrayList<CCRecipeCardItem> getListRecipeCardItem() {
		ArrayList<CCRecipeCardItem> listRecipeCardItem = new ArrayList<CCRecipeCardItem>();
		
		if (null != data && null != data.list) {
			for (CCDiscoveryRecipesResponseDataItem entry : data.list) {
				// Only type 1 entries are kept, which is why fetchRecipeList may return fewer
				// items than it asked for.
				if (1 == entry.type) {
					JSONObject json = new JSONObject(entry.item);	
					listRecipeCardItem.add(GsonUtils.getGson().fromJson(json.toString(), CCRecipeCardItem.class));
				}				
			}
		}
		
		return listRecipeCardItem;
	}
}
