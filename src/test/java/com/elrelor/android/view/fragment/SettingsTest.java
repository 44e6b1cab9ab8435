/*
 * Exercises the Settings screen and checks both what it shows and the account record the Server
 * class keeps. Each test signs in, opens Settings from the drawer and waits for the sign-out text
 * before acting. Server-side effects such as devices, password, avatar and sessions are read
 * through Server.field, mostly through onServer for the seeded account. The profile picture test
 * feeds activity results back by hand: first the gallery pick, then the crop screen's result.
 */
package com.elrelor.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.Host;
import com.elrelor.android.JobTest;
import com.elrelor.android.R;
import com.elrelor.android.Server;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.view.activity.TutorialActivity_;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J79 Settings, J80 connected devices, J81 change password, J82 profile picture, J84 sign out. */
public class SettingsTest extends JobTest {

    /**
     * The sign-out text serves as the marker that Settings has loaded.
     */
    private Activity settings() throws Exception {
        Activity main = signIn();
        drawer(main, main.getString(R.string.settings));
        await(() -> texts(main).contains(main.getString(R.string.sign_out)), "no settings:" + texts(main));
        return main;
    }

    /**
     * Collects every EditText depth first in layout order into the given list and returns that
     * same list; callers rely on this order for the current, new and confirm password fields.
     */
    private static List<EditText> fields(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** A field of the server's record of the seeded account. */
    private static Object onServer(String field) {
        // Any failure is rethrown as an unchecked IllegalStateException, so callers need not
        // declare checked exceptions.
        try {
            Object account = Server.account(EMAIL);
            return Server.field(account.getClass(), account, field);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void settingsShowTheAccountAndTheApp() throws Exception {
        Activity main = settings();
        // the seeded account bought no plan
        await(() -> texts(main).contains(main.getString(R.string.select_plan)), "no plan offered:" + texts(main));
        String shown = texts(main);
        // Every listed text, the account's name and email, the app version and the menu entries,
        // must appear in the screen's joined text.
        for (String text : new String[]{"Lee Listener", EMAIL, "Version 2.38.2011040817", main.getString(R.string.change_password),
                main.getString(R.string.connected_devices), main.getString(R.string.email_preferences), main.getString(R.string.contact_customer_support),
                main.getString(R.string.faq), main.getString(R.string.my_privacy_center), main.getString(R.string.privacy_policy),
                main.getString(R.string.terms_and_conditions)}) {
            assertTrue(text + " is not shown:" + shown, shown.contains(text));
        }
    }

    @Test
    public void anotherDeviceIsDisconnected() throws Exception {
        // The second session is made on the server before the app signs in, so the device list
        // holds four rows.
        Server.signInOnAnotherDevice(EMAIL, PASSWORD, "tablet");
        Activity main = settings();
        tap(main, main.getString(R.string.connected_devices));
        Activity devices = next(main);
        RecyclerView list = devices.findViewById(R.id.connected_devices);
        // the header, this device, the tablet and "disconnect all"
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, "the tablet is not listed");
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("Devices signed in to your account"));
        // Row 2 is the tablet, given the row order header, this device, tablet, "disconnect all".
        click(list.getChildAt(2).findViewById(R.id.remove_device));
        // The remove button only opens a confirmation, tagged in the devices activity's manager;
        // its positive button does the removal.
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) devices).getSupportFragmentManager().findFragmentByTag("disconnect_device");
        click(confirm.getDialog().findViewById(R.id.positive));
        Map<?, ?> known = (Map<?, ?>) onServer("devices");
        await(() -> list.getAdapter().getItemCount() == 3, "the tablet is still listed");
        // After the removal the server knows only this device's id.
        assertEquals(java.util.Set.of(com.elrelor.android.Host.ANDROID_ID), known.keySet());
    }

    @Test
    public void thePasswordIsChangedOnceTheNewOneIsConfirmed() throws Exception {
        Activity main = settings();
        tap(main, main.getString(R.string.change_password));
        Activity change = next(main);
        List<EditText> fields = fields(change.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText(PASSWORD);
        fields.get(1).setText("better456");
        // The confirmation differs from the new password by two swapped characters, so the
        // mismatch message must show after settle.
        fields.get(2).setText("better465");
        settle();
        assertTrue(texts(change).contains(change.getString(R.string.passwords_dont_match)));
        fields.get(2).setText("better456");
        tap(change, change.getString(R.string.confirm));
        await(() -> texts(change).contains(change.getString(R.string.password_changed)), "no confirmation:" + texts(change));
        assertEquals("better456", onServer("password"));
    }

    /** The gallery (the device's part) hands on a photo; the crop screen (uCrop) crops it, drawn for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoFromTheGalleryBecomesTheProfilePicture() throws Exception {
        Activity main = settings();
        click(main.findViewById(R.id.profile_picture_container));
        Fragment settings = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
        // The picture dialog belongs to the settings fragment's child manager, not to the
        // activity's.
        DialogFragment dialog = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("update_profile_picture_dialog");
        tap(dialog.getDialog().getWindow().getDecorView(), main.getString(R.string.use_from_device));
        Intent pick = started(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Nothing answers the pick Intent, so the test hands back the host's photo as its result
        // by hand.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Host.photo()));
        settle();
        // The picked photo makes the app start the crop screen, which is opened here as a real
        // activity.
        Intent crop = started(main);
        Activity cropper = open(crop);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        await(cropper::isFinishing, "the crop screen stays");
        // The crop screen's own result code and Intent are passed back to the main activity, which
        // then uploads the picture.
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        await(() -> onServer("avatar") != null, "no picture on the server");
    }

    @Test
    public void signingOutEndsTheSessionAndOpensTheLanding() throws Exception {
        Activity main = settings();
        tap(main, main.getString(R.string.sign_out));
        // Sign-out asks through a plain AlertDialog, taken from the shadow's latest dialog.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Activity landing = next(main);
        assertEquals(TutorialActivity_.class, landing.getClass());
        // Both sides must be cleared: no local user is stored and the server holds no session.
        assertNull(AccountDAO_.getInstance_(landing).getUser());
        Object api = Server.api();
        assertTrue(((Map<?, ?>) Server.field(api.getClass(), api, "sessions")).isEmpty());
    }
}
