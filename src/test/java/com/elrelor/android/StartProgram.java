package com.elrelor.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part of starting the program: Robolectric creates the Application the manifest names,
 * this starts the launcher activity and then each activity the program asks for, as the system
 * would, types and taps as a user, and saves each screen as target/start/N-Name.png with the texts
 * it shows. README.md gives the command (the server replacement starts first, StubServerListener).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends JobTest {

    private int screen;

    @Test
    public void start() throws Exception {
        signIn(System.getProperty("start.email", EMAIL), System.getProperty("start.password", PASSWORD));
    }

    /** Starts the activity an intent names, as the system would, and shows it. */
    @Override
    protected Activity open(Intent intent) throws Exception {
        Activity activity = super.open(intent);
        show(activity);
        return activity;
    }

    @Override
    protected void click(Activity activity, int id) {
        try {
            show(activity);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.click(activity, id);
    }

    private void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start", ++screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getName() + " (" + file + ")" + texts(root).replace("\n", "\n   "));
    }
}
