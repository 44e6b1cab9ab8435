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

import com.elrelor.android.download.TrackDownloadManager_;
import com.elrelor.android.player.SongPlayer_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The system's part that Robolectric leaves out: it installs the content providers the manifest
 * declares (WorkManager's initializer, the FileProvider), and creates the services the app binds
 * (MediaManager binds SongPlayer_ and TrackDownloadManager_), handing their binders to the app,
 * and a web browser for the links the app opens.
 */
public final class Host {

    private Host() {
    }

    public static void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // a web browser, as a device has, for the links the app opens with ACTION_VIEW
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(browser, web);
        for (Class<? extends Service> type : List.of(SongPlayer_.class, TrackDownloadManager_.class)) {
            Intent intent = new Intent(application, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(application, type), service.onBind(intent));
        }
    }
}
