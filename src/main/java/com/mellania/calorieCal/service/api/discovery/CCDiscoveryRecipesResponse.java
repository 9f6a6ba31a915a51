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

/**
 * Shared Gson target for the discovery list and recipe list replies. Each entry keeps its raw map
 * plus a numeric type that picks the card class.
 */
public class CCDiscoveryRecipesResponse extends CCAPIResponse {

	public CCDiscoveryRecipesResponseData data;
	
	class CCDiscoveryRecipesResponseData {
		
		public ArrayList<CCDiscoveryRecipesResponseDataItem> list;
		
		public CCDiscoveryRecipesResponseData() {}
	}
	
	class CCDiscoveryRecipesResponseDataItem {
		
		public int type;
		public HashMap item;
		
		public CCDiscoveryRecipesResponseDataItem() {}
	}
	
	public ArrayList<CCDiscoveryCardItem> getListDiscoveryCardItem() {
		ArrayList<CCDiscoveryCardItem> listDiscoveryCardItem = new ArrayList<CCDiscoveryCardItem>();
		
		if (null != data && null != data.list) {
			Gson gson = GsonUtils.getGson();
			
			for (CCDiscoveryRecipesResponseDataItem i : data.list) {
				// The raw map is re-serialized through JSONObject so Gson can bind it to the
				// chosen card subclass.
				JSONObject obj = new JSONObject(i.item);
				
				// Types other than 1 (recipe) and 4 (foodstuff) still yield a base
				// CCDiscoveryCardItem, so the output has the same length as the server list.
				Class<? extends CCDiscoveryCardItem> T = CCDiscoveryCardItem.class;
				if (1 == i.type)
					T = CCRecipeCardItem.class;
				else if (4 == i.type)
					T = CCFoodstuffCardItem.class;
				
				listDiscoveryCardItem.add(gson.fromJson(obj.toString(), T));
			}
		}
		
		return listDiscoveryCardItem;
	}
	
	/**
	 * Keeps only type-4 entries, in server order.
	 */
	public ArrayList<CCFoodstuffCardItem> getListFoodstuffCardItem() {
		ArrayList<CCFoodstuffCardItem> listFoodstuffCardItem = new ArrayList<CCFoodstuffCardItem>();
		
		if (null != data && null != data.list) {
			for (CCDiscoveryRecipesResponseDataItem i : data.list) {
				if (4 == i.type) {
					JSONObject obj = new JSONObject(i.item);	
					listFoodstuffCardItem.add(GsonUtils.getGson().fromJson(obj.toString(), CCFoodstuffCardItem.class));
				}				
			}
		}
		
		return listFoodstuffCardItem;
	}
	
	/**
	 * Keeps only type-1 entries, in server order.
	 */
	public ArrayList<CCRecipeCardItem> getListRecipeCardItem() {
		ArrayList<CCRecipeCardItem> listRecipeCardItem = new ArrayList<CCRecipeCardItem>();
		
		if (null != data && null != data.list) {
			for (CCDiscoveryRecipesResponseDataItem i : data.list) {
				if (1 == i.type) {
					JSONObject obj = new JSONObject(i.item);	
					listRecipeCardItem.add(GsonUtils.getGson().fromJson(obj.toString(), CCRecipeCardItem.class));
				}				
			}
		}
		
		return listRecipeCardItem;
	}
}
