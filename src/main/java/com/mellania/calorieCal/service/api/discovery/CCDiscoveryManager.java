/*
 * A single shared manager that sends the discovery and search requests. Each method fills a
 * CCAPIDescriptor with an endpoint name and string parameters, attaches a Volley success listener
 * and error listener, and queues it through CCAPIEngine. On success the body is logged, then
 * either handed to the caller as a raw string (category and brand queries) or parsed with Gson
 * into a response class whose helpers build typed lists. Volley failures are forwarded unchanged
 * to onErrorResponse. Only the two search methods return the queued Request.
 */
package com.mellania.calorieCal.service.api.discovery;

import android.text.TextUtils;
import android.util.Log;

import com.mellania.calorieCal.models.discovery.CCBannerCardItem;
import com.mellania.calorieCal.models.discovery.CCDiscoveryCardItem;
import com.mellania.calorieCal.models.discovery.CCRecipeCardItem;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityInfo;
import com.mellania.calorieCal.models.logic.foodActivity.FoodInfo;
import com.mellania.calorieCal.service.api.base.CCAPIDescriptor;
import com.mellania.calorieCal.service.api.base.CCAPIEngine;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.util.GsonUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public final class CCDiscoveryManager {

	/**
	 * Created by the first defaultManager call and reused after that; the manager keeps no other
	 * state, so each request stands alone.
	 */
	private static CCDiscoveryManager mInstance = null;
	
	/**
	 * Private worker behind searchFoodsForKeyword. The scope list is joined with commas, so ["a",
	 * "b"] is sent as "a,b", and a null or empty list leaves the parameter out. The public wrapper
	 * passes null, so from this class scope is never sent.
	 */
	private Request __searchFoodsForKeyword(String keyword, List<String> scope, int page, int count, final CCAPIListener<List<FoodInfo>> listener) {
		CCAPIDescriptor apiDescriptor = new CCAPIDescriptor();
		
		apiDescriptor.apiName = "data/food-search";
		apiDescriptor.parameters.put("key", keyword);
		apiDescriptor.parameters.put("page", String.valueOf(page));
		apiDescriptor.parameters.put("count", String.valueOf(count));
		if (null != scope && scope.size() > 0) {
			// TextUtils.join calls toString on each element of the array.
			apiDescriptor.parameters.put("scope", TextUtils.join(",", scope.toArray()));
		}
		apiDescriptor.listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The whole body is logged before parsing, including replies that later go to
				// onErrorResponse.
				Log.d("Response", response);
				// A null listener is allowed: the request still runs and the reply is only logged.
				if (null != listener) {
					CCFoodSearchResponse foodSearchResponse = GsonUtils.getGson().fromJson(response, CCFoodSearchResponse.class);
					// Success is judged only by data being present; the ret field is not checked
					// here, unlike fetchDiscoveryBanners, so a reply that carries data always
					// reaches onResponse.
					if (null != foodSearchResponse && null != foodSearchResponse.data) {
						List<FoodInfo> foodInfoList = foodSearchResponse.data.getFoodInfoList();
						listener.onResponse(foodInfoList);
					} else {
						// The exception message is the server's "message" field, or null when Gson
						// returns no object, as it does for an empty body.
						Exception e = new Exception(null != foodSearchResponse ? foodSearchResponse.message : null);
						listener.onErrorResponse(e);
					}
				}				
			}
			
		};
		// Volley reports transport failures here, such as no connection, a timeout or an HTTP
		// error status, and the VolleyError is passed on as it is.
		apiDescriptor.errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", error.toString());
				if (null != listener) {
					listener.onErrorResponse(error);
				}				
			}
			
		};
		
		// The queued Request is returned so the caller can keep a handle on it; the fetch methods
		// return nothing.
		return CCAPIEngine.getInstance().addToRequestQueue(apiDescriptor);
	}
	
	/**
	 * synchronized so that two threads making the first call at the same time still end up with
	 * one instance.
	 */
	public static synchronized CCDiscoveryManager defaultManager() {
		if (null == mInstance) {
			mInstance = new CCDiscoveryManager();
		}
		
		return mInstance;
	}
	
	/**
	 * Sends no parameters and does no parsing: the listener gets the raw JSON string and must
	 * decode it itself.
	 */
	public void fetchActivityCategories(final CCAPIListener<String> listener) {
		CCAPIDescriptor apiDescriptor = new CCAPIDescriptor();
		
		apiDescriptor.apiName = "data/recommend-activities-query";
		apiDescriptor.listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Response", response);
				if (null != listener) {
					listener.onResponse(response);
				}				
			}
			
		};
		apiDescriptor.errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", error.toString());
				if (null != listener) {
					listener.onErrorResponse(error);
				}				
			}
			
		};
		
		CCAPIEngine.getInstance().addToRequestQueue(apiDescriptor);
	}
	
	public void fetchBrandedActivitiesWithBrandId(long brandId, final CCAPIListener<String> listener) {
		CCAPIDescriptor apiDescriptor = new CCAPIDescriptor();
		
		apiDescriptor.apiName = "data/brand-activities-query";
		apiDescriptor.parameters.put("brandId", String.valueOf(brandId));
		// A fixed categoryId goes with every brand activity query; only brandId changes from call
		// to call.
		apiDescriptor.parameters.put("categoryId", "6");
		apiDescriptor.listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Response", response);
				if (null != listener) {
					listener.onResponse(response);
				}				
			}
			
		};
		apiDescriptor.errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", error.toString());
				if (null != listener) {
					listener.onErrorResponse(error);
				}				
			}
			
		};
		
		CCAPIEngine.getInstance().addToRequestQueue(apiDescriptor);
	}
	
	public void fetchBrandedFoodsWithBrandId(long brandId, final CCAPIListener<String> listener) {
		CCAPIDescriptor apiDescriptor = new CCAPIDescriptor();
		
		apiDescriptor.apiName = "data/brand-foods-query";
		apiDescriptor.parameters.put("brandId", String.valueOf(brandId));
		// Same request shape as the brand activity query, with its own fixed categoryId.
		apiDescriptor.parameters.put("categoryId", "17");
		apiDescriptor.listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Response", response);
				if (null != listener) {
					listener.onResponse(response);
				}				
			}
			
		};
		apiDescriptor.errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", error.toString());
				if (null != listener) {
					listener.onErrorResponse(error);
				}				
			}
			
		};
		
		CCAPIEngine.getInstance().addToRequestQueue(apiDescriptor);
	}
	
	public void fetchDiscoveryBanners(final CCAPIListener<ArrayList<CCBannerCardItem>> listener) {
		CCAPIDescriptor apiDescriptor = new CCAPIDescriptor();
		
		apiDescriptor.apiName = "discovery/banners";
		apiDescriptor.listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Response", response);
				if (null != listener) {
					CCDiscoveryBannersResponse discoveryBannersResponse = GsonUtils.getGson().fromJson(response,
							CCDiscoveryBannersResponse.class);
					// The banner reply must also have ret greater than zero; a reply with ret 0 or
					// below goes to onErrorResponse with the server message, even when data is
					// present.
					if (null != discoveryBannersResponse && discoveryBannersResponse.ret > 0
							&& null != discoveryBannersResponse.data) {
						listener.onResponse(discoveryBannersResponse.data.banners);
					} else {
						Exception e = new Exception(null != discoveryBannersResponse ? discoveryBannersResponse.message : null);
						listener.onErrorResponse(e);
					}
				}				
			}
			
		};
		apiDescriptor.errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", error.toString());
				if (null != listener) {
					listener.onErrorResponse(error);
				}				
			}
			
		};
		
		CCAPIEngine.getInstance().addToRequestQueue(apiDescriptor);
	}
	
	/**
	 * The reply parses into CCDiscoveryRecipesResponse, the same class the recipe list uses, but
	 * this method keeps entries of every type.
	 */
	public void fetchDiscoveryList(int page, int count, int filter, final CCAPIListener<ArrayList<CCDiscoveryCardItem>> listener) {
		CCAPIDescriptor apiDescriptor = new CCAPIDescriptor();
		
		apiDescriptor.apiName = "discovery/list";
		apiDescriptor.parameters.put("page", String.valueOf(page));
		apiDescriptor.parameters.put("count", String.valueOf(count));
		apiDescriptor.parameters.put("filter", String.valueOf(filter));
		apiDescriptor.listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Response", response);
				if (null != listener) {
					CCDiscoveryRecipesResponse discoveryRecipesResponse = GsonUtils.getGson().fromJson(response,
							CCDiscoveryRecipesResponse.class);
					// getListDiscoveryCardItem returns an empty list, never null, when the reply
					// has no data or no list, so the listener gets an empty list rather than an
					// error.
					listener.onResponse(discoveryRecipesResponse.getListDiscoveryCardItem());
				}				
			}
			
		};
		apiDescriptor.errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", error.toString());
				if (null != listener) {
					listener.onErrorResponse(error);
				}				
			}
			
		};
		
		CCAPIEngine.getInstance().addToRequestQueue(apiDescriptor);
	}
	
	public void fetchFoodCategoriesWithMealType(int mealType, final CCAPIListener<String> listener) {
		CCAPIDescriptor apiDescriptor = new CCAPIDescriptor();
		
		apiDescriptor.apiName = "data/recommend-foods-query";
		apiDescriptor.parameters.put("mealType", String.valueOf(mealType));
		apiDescriptor.listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Response", response);
				if (null != listener) {
					listener.onResponse(response);
				}				
			}
			
		};
		apiDescriptor.errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", error.toString());
				if (null != listener) {
					listener.onErrorResponse(error);
				}				
			}
			
		};
		
		CCAPIEngine.getInstance().addToRequestQueue(apiDescriptor);
	}
	
	/**
	 * The reply is filtered to type 1 entries, so a page requested with count 20 can yield fewer
	 * than 20 recipes if the server mixes in other card types.
	 */
	public void fetchRecipeList(int page, int count, int sort, final CCAPIListener<ArrayList<CCRecipeCardItem>> listener) {
		CCAPIDescriptor apiDescriptor = new CCAPIDescriptor();
		
		apiDescriptor.apiName = "recipe/list";
		apiDescriptor.parameters.put("page", String.valueOf(page));
		apiDescriptor.parameters.put("count", String.valueOf(count));
		apiDescriptor.parameters.put("sort", String.valueOf(sort));
		apiDescriptor.listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Response", response);
				if (null != listener) {
					CCDiscoveryRecipesResponse discoveryRecipesResponse = GsonUtils.getGson().fromJson(response,
							CCDiscoveryRecipesResponse.class);
					if (null != discoveryRecipesResponse) {
						listener.onResponse(discoveryRecipesResponse.getListRecipeCardItem());
					} else {
						// Here the exception message is the raw body itself, not a server
						// "message" field as in the other parsing methods.
						listener.onErrorResponse(new Exception(response));
					}
				}				
			}
			
		};
		apiDescriptor.errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", error.toString());
				if (null != listener) {
					listener.onErrorResponse(error);
				}				
			}
			
		};
		
		CCAPIEngine.getInstance().addToRequestQueue(apiDescriptor);
	}
	
	/**
	 * As in the food search, a reply with no data is reported through onErrorResponse.
	 */
	public Request searchActivitiesForKeyword(String keyword, int page, int count, final CCAPIListener<List<ActivityInfo>> listener) {
		// Unlike the food search, there is no scope parameter; the request carries only key, page
		// and count.
		CCAPIDescriptor apiDescriptor = new CCAPIDescriptor();
		
		apiDescriptor.apiName = "data/activity-search";
		apiDescriptor.parameters.put("key", keyword);
		apiDescriptor.parameters.put("page", String.valueOf(page));
		apiDescriptor.parameters.put("count", String.valueOf(count));
		apiDescriptor.listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Response", response);
				if (null != listener) {
					CCActivitySearchResponse activitySearchResponse = GsonUtils.getGson().fromJson(response, CCActivitySearchResponse.class);
					// Only the presence of data is checked; ret is not looked at, as in the food
					// search.
					if (null != activitySearchResponse && null != activitySearchResponse.data) {
						List<ActivityInfo> activityInfoList = activitySearchResponse.data.getActivityInfoList();
						listener.onResponse(activityInfoList);
					} else {
						Exception e = new Exception(null != activitySearchResponse ? activitySearchResponse.message : null);
						listener.onErrorResponse(e);
					}
				}				
			}
			
		};
		apiDescriptor.errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", error.toString());
				if (null != listener) {
					listener.onErrorResponse(error);
				}				
			}
			
		};
		
		return CCAPIEngine.getInstance().addToRequestQueue(apiDescriptor);
	}
	
	/**
	 * Passes a null scope, so the request carries only key, page and count.
	 */
	public Request searchFoodsForKeyword(String keyword, int page, int count, final CCAPIListener<List<FoodInfo>> listener) {		
		return __searchFoodsForKeyword(keyword, null, page, count, listener);
	}
}
