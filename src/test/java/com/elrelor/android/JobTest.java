package com.elrelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A job's test drives the program as a user would, from its launcher: the server replacement starts
 * over from its seed, the host's part starts (Host), and the helpers here open the screens the
 * program asks for, wait for its background work, and type and tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostAudioTrack.class, Host.ExternalFilesDirs.class})
public abstract class JobTest extends NewProcessTest {

    public static final String EMAIL = "listener@example.com";
    public static final String PASSWORD = "listen123";

    protected Application application;

    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    @Before
    public void startProgram() throws Exception {
        application = RuntimeEnvironment.getApplication();
        Server.reset();
        Host.start();
    }

    /** The launcher, as the system starts it; returns the screen it leads to. */
    protected Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        ResolveInfo info = application.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return next(open(launcher));
    }

    /** From the launcher through the landing's "Sign in" with the seeded account: returns the main screen. */
    protected Activity signIn() throws Exception {
        return signIn(EMAIL, PASSWORD);
    }

    protected Activity signIn(String email, String password) throws Exception {
        return next(signInFrom(launch(), email, password));
    }

    /** From the launcher through the landing's "Sign up now": types a newcomer's name, the e-mail and a password, and taps "Sign up"; returns the sign-up screen. */
    protected Activity signUp(String email) throws Exception {
        Activity landing = launch();
        click(landing, R.id.sign_up_now);
        Activity signUp = next(landing);
        type(signUp, R.id.full_name, "Nova Newcomer");
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, "newcomer1");
        click(signUp, R.id.sign_up);
        return signUp;
    }

    /** Taps the screen's "Sign in" (the landing's, a guest gate's) and signs in there: returns the sign-in screen. */
    protected Activity signInFrom(Activity screen, String email, String password) throws Exception {
        click(screen, R.id.sign_in);
        Activity signIn = next(screen);
        type(signIn, R.id.email, email);
        type(signIn, R.id.password, password);
        click(signIn, R.id.sign_in);
        return signIn;
    }

    /** Starts the activity an intent names, as the system would. */
    protected Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(screen.get(), screen);
        settle();
        return screen.get();
    }

    /** The user comes back to an opened screen, as when the one above it closes. */
    protected void resume(Activity activity) {
        screens.get(activity).pause().stop().start().resume().postResume();
        settle();
    }

    /** The system recreates the screen (as on a rotation, or coming back after the process was let go): returns the new activity. */
    protected Activity recreate(Activity activity) {
        ActivityController<? extends Activity> screen = screens.remove(activity);
        screen.recreate();
        screens.put(screen.get(), screen);
        settle();
        return screen.get();
    }

    /** Opens the screen the activity starts next. */
    protected Activity next(Activity activity) throws Exception {
        return open(started(activity));
    }

    /** Opens the screen the activity started for a result, as the system would, and hands its result back. */
    protected Activity answer(Activity caller) throws Exception {
        ShadowActivity.IntentForResult request = await(() -> shadowOf(caller).getNextStartedActivityForResult(),
                caller.getClass().getSimpleName() + " started no screen for a result");
        Activity callee = open(request.intent);
        shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        settle();
        return callee;
    }

    /** Waits, running the main thread's work, until the activity starts another one. */
    protected Intent started(Activity activity) {
        return await(() -> shadowOf(activity).getNextStartedActivity(), activity.getClass().getSimpleName() + " started no other screen");
    }

    /** Runs the main thread's work, and lets background work answer. */
    protected static void settle() {
        for (int i = 0; i < 5; i++) {
            step();
        }
    }

    /**
     * Background threads get their moment before the main thread's next work, as on a device, where
     * a task a tap starts is under way before the next frame (a dialog's own background task checks
     * that the dialog is not yet gone).
     */
    private static void step() {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main thread's work until the supplier gives a value (not null, not false), for up to 20 seconds. */
    protected static <T> T await(Supplier<T> value, String failure) {
        for (int i = 0; i < 400; i++) {
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            step();
        }
        throw new AssertionError(failure);
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The row of a list (its item view) that shows the given text. */
    protected static View row(View list, String text) {
        View view = find(list, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown; shown:" + texts(list));
        }
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView || view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Presses Back on the topmost window. */
    protected static void back() {
        View window = top();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The topmost window: a dialog or popup when one shows, else the screen. */
    protected static View top() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    /** Taps the shown view whose text is the given one. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown; shown:" + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Opens the main screen's drawer and taps its row with the given text. The drawer's slide runs
     * as it is drawn, which Robolectric doesn't do: it opens and closes at once here.
     */
    protected static void drawer(Activity main, String row) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        settle();
        choose(row);
        drawer.closeDrawer(Gravity.START, false);
        settle();
    }

    /** The drawer's "Show downloaded only" switch, the drawer opened. */
    protected static SwitchCompat downloadedOnly(Activity screen) {
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        settle();
        View row = find(screen.findViewById(R.id.nav_view), screen.getString(R.string.show_downloaded_only));
        return ((View) row.getParent()).findViewById(R.id.toggle);
    }

    /** Taps the text in the topmost window that shows it (a dialog, a popup menu, a screen); a list's row is chosen. */
    protected static void choose(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    settle();
                    return;
                }
                view = (View) view.getParent();
            }
            if (view != null) {
                click(view);
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" is not shown; shown:" + shown());
    }

    /** The texts of every shown window, the topmost last. */
    protected static String shown() {
        StringBuilder texts = new StringBuilder();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            texts.append(texts(window)).append("\n--");
        }
        return texts.toString();
    }

    /** The shown view whose text is the given one, or null. */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the view and its shown children show, a line each. */
    protected static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        return texts.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
