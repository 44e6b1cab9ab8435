/*
 * Confirmation screen shown after a forgotten-password request. Once the views are injected, it
 * tints the status bar on Lollipop and newer, shows the email address passed in as an extra, and
 * makes links in the support text tappable. The OK button and the back button both just close the
 * screen.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrelor.android.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forgotten_password_confirmation)
public class ForgottenPasswordConfirmationActivity extends BaseActivity {

    @ViewById
    ImageButton back;

    @ViewById
    Button ok;

    @ViewById
    TextView email;

    @ViewById
    TextView support;

    @Extra
    String emailStr;

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        // setStatusBarColor only takes effect when the translucent-status flag is cleared and the
        // window draws the system bar backgrounds, so both flag changes come first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_red));
        }

        email.setText(emailStr);
        // Without LinkMovementMethod, link spans in the support text would show but not respond to
        // taps.
        support.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Click(R.id.ok)
    void onOKClicked() {
        finish();
    }

    @Click(R.id.back)
    void onBackClick() {
        finish();
    }
}
