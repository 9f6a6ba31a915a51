/*
 * Row of the HealthPlan table holding one weight plan: start and end times, the starting and
 * target weights, a rate, and the weight and time at which the plan was quit. The primary key is
 * the rowid field, marked through @Column. Apart from the accessors, only getPlanType derives
 * anything, classifying the plan from the two weights.
 */
package com.mellania.calorieCal.models.logic.userAccount;

import com.mellania.calorieCal.db.annotation.Column;
import com.mellania.calorieCal.db.annotation.Table;

@Table(name = "HealthPlan")
public class CCHealthPlanItem {
    @Column(isPrimary = true)
    private long rowid;

    private double startDate;
    private double endDate;
    private float beginningWeight;
    private float targetWeight;
    private float rate;
    private float quitWeight;
    private double quitDate;


    public float getBeginningWeight() {
        return beginningWeight;
    }

    public double getEndDate() {
        return endDate;
    }

    /**
     * Returns 0 when start and target differ by less than 0.05, 2 when the target is lower and 1
     * when it is higher. For example, 70 to 65 gives 2, 65 to 70 gives 1, and 70 to 70.03 gives 0.
     */
    public int getPlanType() {
        float weightToLose = this.beginningWeight - this.targetWeight;
        if (Math.abs(weightToLose) < 0.05) {
            return 0;
        } else if (weightToLose > 0) {
            return 2;
        } else {
            return 1;
        }
    }

    public double getQuitDate() {
        return quitDate;
    }

    public float getQuitWeight() {
        return quitWeight;
    }

    public float getRate() {
        return rate;
    }

    public double getStartDate() {
        return startDate;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public void setBeginningWeight(float beginningWeight) {
        this.beginningWeight = beginningWeight;
    }

    public void setEndDate(double endDate) {
        this.endDate = endDate;
    }

    public void setQuitDate(double quitDate) {
        this.quitDate = quitDate;
    }

    public void setQuitWeight(float quitWeight) {
        this.quitWeight = quitWeight;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setStartDate(double startDate) {
        this.startDate = startDate;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }
}
