package com.mellania.calorieCal.models.logic.foodActivity;

import com.google.gson.internal.LinkedTreeMap;
import com.mellania.calorieCal.db.annotation.Table;
import com.mellania.calorieCal.models.CCConstants;

import java.io.Serializable;

/**
 * Row of the library Brand table. Serializable so it can travel in an Intent extra.
 */
@Table(name = "Brand", primaryKey = "brandId")
public class BrandItem implements Serializable {
    private long brandId;
    private String name;
    private String icon;
    private int type;
    private int cooperation;
    private int orderWeight;
    private String introduce;
    private String meta;

    public BrandItem() {
    }

    /**
     * Numbers go through Double because Gson parses JSON numbers as doubles. A missing brandId
     * throws; other keys keep their defaults when absent.
     */
    public BrandItem(LinkedTreeMap treeMap) {
        this.brandId = Double.valueOf(treeMap.get("brandId").toString()).longValue();
        if (treeMap.get("name") != null)
            this.name = treeMap.get("name").toString();
        if (treeMap.get("icon") != null)
            this.icon = treeMap.get("icon").toString();
        if (treeMap.get("type") != null)
            this.type = Double.valueOf(treeMap.get("type").toString()).intValue();
        if (treeMap.get("cooperation") != null)
            this.cooperation = Double.valueOf(treeMap.get("cooperation").toString()).intValue();
        if (treeMap.get("orderWeight") != null)
            this.orderWeight = Double.valueOf(treeMap.get("orderWeight").toString()).intValue();
        if (treeMap.get("introduce") != null)
            this.introduce = treeMap.get("introduce").toString();
        if (treeMap.get("meta") != null)
            this.meta = treeMap.get("meta").toString();
    }

    public long getBrandId() {
        return brandId;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The icon as an image URL: an absolute icon is used as it is, a relative one is a path on the
     * API host. Null when the brand has no icon.
     */
    public String getIconUrl() {
        if (icon == null || icon.length() == 0)
            return null;
        if (icon.contains("://"))
            return icon;
        return CCConstants.getApiHost() + "/" + icon;
    }

    public String getName() {
        return name;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setCooperation(int cooperation) {
        this.cooperation = cooperation;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderWeight(int orderWeight) {
        this.orderWeight = orderWeight;
    }

    public void setType(int type) {
        this.type = type;
    }
}
