package com.elrelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * A job's test drives the program as a user would, from its launcher: the server replacement starts
 * over from its seed, the host's part starts (Host), and the helpers here open the screens the
 * program asks for, wait for its background work, and type and tap.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest extends NewProcessTest {

    public static final String EMAIL = "listener@example.com";
    public static final String PASSWORD = "listen123";

    protected Application application;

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
        Activity landing = launch();
        click(landing, R.id.sign_in);
        Activity signIn = next(landing);
        type(signIn, R.id.email, email);
        type(signIn, R.id.password, password);
        click(signIn, R.id.sign_in);
        return next(signIn);
    }

    /** Starts the activity an intent names, as the system would. */
    protected Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen the activity starts next. */
    protected Activity next(Activity activity) throws Exception {
        return open(started(activity));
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

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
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
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the drawer with the toolbar's button and taps its item with the given text. The drawer
     * slides in and out in frames that the host draws (computeScroll), which Robolectric leaves out.
     */
    protected static void drawer(Activity activity, String item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
                break;
            }
        }
        await(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(Gravity.START); }, "the drawer did not open");
        ListView menu = activity.findViewById(R.id.menu);
        View row = find(menu, item);
        while (row.getParent() != menu) {
            row = (View) row.getParent();
        }
        int position = menu.getPositionForView(row);
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
        await(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(Gravity.START); }, "the drawer did not close");
        settle();
    }

    /** Taps the item with the given text in the popup list shown last (a ListPopupWindow). */
    protected static void tapPopup(String item) {
        settle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View row = find(content, item);
        if (row == null) {
            throw new AssertionError("\"" + item + "\" is not in the popup; shown:" + texts(content));
        }
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Taps the view with the given text in the dialog shown last, scrolling its lists down to it as a user would. */
    protected static void tapDialog(String text) {
        settle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < 10 && find(root, text) == null; i++) {
            scrollDown(root);
        }
        tap(root, text);
    }

    private static void scrollDown(View view) {
        if (view instanceof RecyclerView) {
            view.scrollBy(0, view.getHeight());
            settle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollDown(((ViewGroup) view).getChildAt(i));
            }
        }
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
