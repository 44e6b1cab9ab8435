package com.elrelor.android.view.fragment;

import android.app.Activity;
import android.view.View;

import com.elrelor.android.JobTest;
import com.elrelor.android.R;

import org.junit.Test;

public class DebugTest extends JobTest {
    @Test
    public void debug() throws Exception {
        Activity main = signIn();
        drawer(main, "Settings");
        settle(); settle();
        System.out.println("DBG settings" + texts(main));
        click(main, R.id.select_plan);
        Activity plans = next(main);
        settle(); settle();
        System.out.println("DBG plans" + texts(plans));
    }
}
