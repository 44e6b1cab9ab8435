/*
 * Reads the stored User row; executeSingle gives the first row, or null when the table is empty.
 */
package com.elrelor.android.persistence;

import com.activeandroid.query.Select;
import com.elrelor.android.persistence.model.User;

public class AccountDAO {

    public User getUser() {
        return new Select()
            .from(User.class)
            .executeSingle();
    }

}
