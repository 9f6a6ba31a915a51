/*
 * Row of the WeightHistory table recording one weight with its add time, a numeric source code and
 * free-text source metadata. Its primary key is the id field, marked with @Column rather than
 * named in @Table. The class only stores values and does not check units, ranges or the order of
 * entries.
 */
package com.mellania.calorieCal.models.logic.userAccount;

import com.mellania.calorieCal.db.annotation.Column;
import com.mellania.calorieCal.db.annotation.Table;

@Table(name = "WeightHistory")
public class CCWeightHistoryItem {
    @Column(isPrimary = true)
    private long id;

    private int source;
    private String sourceMeta;

    private double addTime;
    private double weight;

    public double getAddTime() {
        return addTime;
    }

    public long getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public String getSourceMeta() {
        return sourceMeta;
    }

    public double getWeight() {
        return weight;
    }

    public void setAddTime(double addTime) {
        this.addTime = addTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceMeta(String sourceMeta) {
        this.sourceMeta = sourceMeta;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
