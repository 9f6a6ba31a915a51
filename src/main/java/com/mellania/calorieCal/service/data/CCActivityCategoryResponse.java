/*
 * Gson target for the activity-category reply. Entries under data.list become
 * CCActivityCategoryResponseDataListItem objects, and data stays null when the JSON lacks it,
 * which is why CCActivityManager checks each level.
 */
package com.mellania.calorieCal.service.data;

import com.mellania.calorieCal.service.api.base.CCAPIResponse;

import java.util.List;

public class CCActivityCategoryResponse extends CCAPIResponse {
    class CCActivityCategoryResponseData {
        public List<CCActivityCategoryResponseDataListItem> list;

        CCActivityCategoryResponseData() {
        }
    }

    public CCActivityCategoryResponseData data;
}
