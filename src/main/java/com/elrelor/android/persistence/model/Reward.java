/*
 * ActiveAndroid row in the reward table, also Java-serializable. It describes a reward tied to one
 * promoted behaviour: its type, a start and end date, the amount given per time performed, the
 * most times it can be claimed in a period, and whether the user has already seen it.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elrelor.android.controller.model.PromotedBehavior;
import com.elrelor.android.controller.model.RewardType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@Table(name = "reward")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Reward extends BaseModel implements Serializable {
    @Column private RewardType rewardType;
    @Column private Date startDate;
    @Column private Date endDate;
    /**
     * Unique with replace on conflict. Saving a second Reward with the same promoted behaviour
     * replaces the existing row, so the table holds at most one reward per behaviour.
     */
    @Column(unique = true, onUniqueConflict = Column.ConflictAction.REPLACE) private PromotedBehavior promotedBehavior;
    @Column private double rewardPerTimePerformed;
    @Column private double maxTimesClaimableInPeriod;
    /**
     * Stored as a column and starts false on a new object.
     */
    @Column private boolean userAlreadySeen;

    public RewardType getRewardType() {
        return rewardType;
    }

    public void setRewardType(RewardType rewardType) {
        this.rewardType = rewardType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public PromotedBehavior getPromotedBehavior() {
        return promotedBehavior;
    }

    public void setPromotedBehavior(PromotedBehavior promotedBehavior) {
        this.promotedBehavior = promotedBehavior;
    }

    public double getRewardPerTimePerformed() {
        return rewardPerTimePerformed;
    }

    public void setRewardPerTimePerformed(double rewardPerTimePerformed) {
        this.rewardPerTimePerformed = rewardPerTimePerformed;
    }

    public double getMaxTimesClaimableInPeriod() {
        return maxTimesClaimableInPeriod;
    }

    public void setMaxTimesClaimableInPeriod(double maxTimesClaimableInPeriod) {
        this.maxTimesClaimableInPeriod = maxTimesClaimableInPeriod;
    }

    public boolean isUserAlreadySeen() {
        return userAlreadySeen;
    }

    public void setUserAlreadySeen(boolean userAlreadySeen) {
        this.userAlreadySeen = userAlreadySeen;
    }
}
