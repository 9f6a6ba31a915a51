/*
 * Row of the BMRHistory table keyed by id. It records one metabolic rate value with its add time,
 * a source code and a reasons code. The class holds only getters and setters, so units and code
 * meanings are set by whatever writes the rows.
 */
package com.mellania.calorieCal.models.logic.userAccount;

import com.mellania.calorieCal.db.annotation.Table;

@Table(name = "BMRHistory", primaryKey = "id")
public class CCBMRHistoryItem {
    private long id;

    private int source;
    private int reasons;

    private double addTime;
    private double BMR;

    public double getAddTime() {
        return addTime;
    }

    public double getBMR() {
        return BMR;
    }

    public long getId() {
        return id;
    }

    public int getReasons() {
        return reasons;
    }

    public int getSource() {
        return source;
    }

    public void setAddTime(double addTime) {
        this.addTime = addTime;
    }

    public void setBMR(double BMR) {
        this.BMR = BMR;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReasons(int reasons) {
        this.reasons = reasons;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
