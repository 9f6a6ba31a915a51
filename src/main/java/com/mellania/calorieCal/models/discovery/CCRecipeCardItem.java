package com.mellania.calorieCal.models.discovery;

/**
 * Recipe card (list type 1); energy is per serving.
 */
public class CCRecipeCardItem extends CCDiscoveryCardItem {
    public int energy;
}
