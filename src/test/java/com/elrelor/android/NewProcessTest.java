package com.elrelor.android;

import android.content.Context;

import com.elrelor.android.download.FetchDownloadManager;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.util.SingletonHolder;
import com.tonyodev.fetch2rx.RxFetch;

import org.junit.After;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.functions.Function1;

/**
 * Robolectric creates a new Application for every test but keeps static state within its sandbox,
 * so the AndroidAnnotations singletons (the static instance_ of each Foo_) would go on holding the
 * previous test's Application. Clearing them after each test gives every test what a new process
 * gives the app. The event bus starts over too, so no earlier Application hears this test's events,
 * and so does Material's SnackbarManager, which would otherwise queue every new message behind one
 * an earlier test left showing (an indefinite one never ends). App Startup, WorkManager and
 * Foreground (the app's foreground tracker) start anew as well, and so does the media router
 * library's global router, and so do the downloads: a download an earlier test left waiting would
 * hold the one download thread. The services the host runs stop.
 */
public abstract class NewProcessTest {

    @After
    public void endProcess() throws Exception {
        Host.stop();
        Path classes = Paths.get("target", "classes");
        List<Path> generated;
        try (Stream<Path> files = Files.walk(classes.resolve(Paths.get("com", "elrelor", "android")))) {
            generated = files.filter(file -> file.getFileName().toString().endsWith("_.class")).collect(Collectors.toList());
        }
        for (Path file : generated) {
            String name = classes.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
            for (Field field : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getName().equalsIgnoreCase("instance_")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field instance = RxBus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field subject = RxBus.class.getDeclaredField("subject");
        subject.setAccessible(true);
        subject.set(instance.get(null), PublishSubject.create().toSerialized());
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // App Startup's, WorkManager's and Foreground's process-wide instances hold the earlier Application.
        for (String[] process : new String[][]{{"androidx.startup.AppInitializer", "sInstance"}, {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"}, {"com.sjl.foreground.Foreground", "instance"}}) {
            Field field = Class.forName(process[0]).getDeclaredField(process[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // the media router library keeps the system router of the test before, which Robolectric clears
        androidx.mediarouter.media.MediaRouter.resetGlobalRouter();
        newDownloads();
    }

    /** Fetch's instances and the app's FetchDownloadManager start anew too, without the old download threads. */
    private static void newDownloads() throws Exception {
        Field fetches = RxFetch.Impl.class.getDeclaredField("instances");
        fetches.setAccessible(true);
        Map<?, ?> instances = (Map<?, ?>) fetches.get(null);
        synchronized (instances) {
            for (Object fetch : instances.values()) {
                Field executor = fetch.getClass().getDeclaredField("executor");
                executor.setAccessible(true);
                ((ExecutorService) executor.get(fetch)).shutdownNow();
            }
            instances.clear();
        }
        Constructor<FetchDownloadManager> constructor = FetchDownloadManager.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        Function1<Context, FetchDownloadManager> creator = context -> {
            try {
                return constructor.newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
        for (String name : new String[]{"instance", "creator"}) {
            Field field = SingletonHolder.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(FetchDownloadManager.Companion, name.equals("creator") ? creator : null);
        }
    }
}
