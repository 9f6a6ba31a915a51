/*
 * Pairs a record type with a subtype and turns the subtype into a percentage share. The type field
 * plays no part in that result.
 */
package com.mellania.calorieCal.models.logic.foodActivity;

public class RecordTypeDescription {
    public int type;
    public int subtype;

    public RecordTypeDescription(int type,int subtype){
        this.type = type;
        this.subtype = subtype;
    }

    /**
     * Subtypes 1 to 4 give 25, 40, 30 and 5, which sum to 100. Any other subtype, such as 0, keeps
     * the full 100.
     */
    public double getProportion(){
        int proportion = 100;
        switch (this.subtype){
            case 1:
                proportion = 25;
                break;
            case 2:
                proportion = 40;
                break;
            case 3:
                proportion = 30;
                break;
            case 4:
                proportion = 5;
                break;

        }
        return proportion;
    }
}
