package com.mellania.calorieCal.models.discovery;

/**
 * Foodstuff card (list type 4) with a short introduction.
 */
public class CCFoodstuffCardItem extends CCDiscoveryCardItem {
    public String introduce;
}
