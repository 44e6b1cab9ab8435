/*
 * Looks up the stored Reward for a promoted behavior and returns the first matching row, or null
 * when none exists.
 */
package com.elrelor.android.persistence;

import com.activeandroid.query.Select;
import com.elrelor.android.controller.model.PromotedBehavior;
import com.elrelor.android.persistence.model.Reward;

public class RewardDAO {

    public Reward getReward(PromotedBehavior promotedBehavior) {
        return new Select()
            .from(Reward.class)
            .where("promotedBehavior = ?", promotedBehavior)
            .executeSingle();
    }
}
