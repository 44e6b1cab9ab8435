package com.elrelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.elrelor.android.download.TrackDownloadManager_;
import com.elrelor.android.player.SongPlayer_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The system's part that Robolectric leaves out: it installs the content providers the manifest
 * declares (WorkManager's initializer, the FileProvider), and creates the services the app binds
 * (MediaManager binds SongPlayer_ and TrackDownloadManager_), handing their binders to the app.
 * The device has its ANDROID_ID, as every device has, a network that reaches the internet, a
 * MediaStore of the audio files on its storage (HostMediaStore), an audio output that plays in real
 * time (HostAudioTrack, the tests' shadow) and an SD card slot, and it starts the services the app
 * asks for.
 */
public final class Host {

    private Host() {
    }

    public static final String ANDROID_ID = "3f2a9c1e7b5d4086";

    /** The device joins a Wi-Fi network (it starts on mobile data), and the system tells the app's network callbacks. */
    public static void wifi() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tellNetworkCallbacks(connectivity, connectivity.getActiveNetwork(), true);
    }

    /** A browser on the device: it opens web addresses (ACTION_VIEW of http and https). */
    public static void browser() throws Exception {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
    }

    public static void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The device's shared storage: mounted, with 8 GB free (downloads want more than 100 MB).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 2_000_000, 2_000_000);
        // The app's process is named after its package, as the system names it when the manifest
        // names none (WorkManager runs work only in the app's default process).
        application.getApplicationInfo().processName = application.getPackageName();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // The connected network reaches the internet, as the system has checked (validated).
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        for (ProviderInfo provider : application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        for (Class<? extends Service> type : List.of(SongPlayer_.class, TrackDownloadManager_.class)) {
            Intent intent = new Intent(application, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            services.put(type.getName(), service);
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(application, type), service.onBind(intent));
        }
        HostMediaStore.install();
        HostAudioTrack.played.set(0);
    }

    /** The services running, by class name; the ones the app binds, and the ones it started (runStartedServices). */
    private static final java.util.Map<String, Service> services = new java.util.HashMap<>();

    /** The test's process ends: its player stops playing, and the device's MediaStore closes. */
    public static void stop() {
        HostMediaStore.close();
        for (Service service : services.values()) {
            if (service instanceof com.elrelor.android.player.SongPlayer) {
                ((com.elrelor.android.player.SongPlayer) service).resetService();
            }
        }
        services.clear();
    }

    /** Starts each service the app asked the system to start (creating it the first time) with its intent. */
    public static void runStartedServices() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
            }
            services.get(name).onStartCommand(intent, 0, 1);
        }
    }

    /**
     * The app's folders on the storage volumes that are in, shared storage's first, as a device
     * lists them (Context.getExternalFilesDirs); Robolectric lists shared storage's alone.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ExternalFilesDirs extends ShadowContextImpl {

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File shared = getExternalFilesDir(type);
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(HostMediaStore.sdCardRoot()))) {
                return new File[]{shared};
            }
            File card = new File(HostMediaStore.sdCardRoot(), "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files"
                    + (type == null ? "" : "/" + type));
            card.mkdirs();
            return new File[]{shared, card};
        }
    }

    /** Puts a card in the SD slot (or takes it out), and the system tells the receivers that listen for it. */
    public static void sdCard(boolean inserted) {
        Application application = RuntimeEnvironment.getApplication();
        HostMediaStore.sdCard(inserted);
        Intent intent = new Intent(inserted ? Intent.ACTION_MEDIA_MOUNTED : Intent.ACTION_MEDIA_REMOVED, android.net.Uri.fromFile(HostMediaStore.sdCardRoot()));
        for (android.content.BroadcastReceiver receiver : shadowOf(application).getReceiversForIntent(intent)) {
            receiver.onReceive(application, intent);
        }
    }

    /** The user presses a media key (a headset's or a keyboard's): the system hands it to the app's media button receiver. */
    public static void mediaButton(int keyCode) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            application.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(application.getPackageName())
                    .putExtra(Intent.EXTRA_KEY_EVENT, new android.view.KeyEvent(action, keyCode)));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runStartedServices();
    }

    /** The headset is pulled out: the system tells the apps that audio is about to come out of the speaker. */
    public static void unplugHeadset() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    /** A photo in the device's gallery (a copy of the server replacement's cover art), as the gallery hands it on. */
    public static Uri photo() throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        photo.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs", "server", "files", "cover.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(photo);
    }

    /** The device's network goes away (false) or comes back (true), and the system tells the app's network callbacks. */
    public static void connected(boolean connected) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
        tellNetworkCallbacks(connectivity, network, connected);
    }

    /** The system tells the app's network callbacks that the network came (true) or went. */
    private static void tellNetworkCallbacks(ConnectivityManager connectivity, Network network, boolean available) {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (available) {
                callback.onAvailable(network);
            } else {
                callback.onLost(network);
            }
        }
    }
}
