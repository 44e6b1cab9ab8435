/*
 * Uploads one music track as a multipart request and reports progress on the event bus.
 * uploadMusic streams the file from a content Uri, and its listener turns bytes sent into an
 * overall progress value; the metadata goes as text parts plus an optional cover image. The Call
 * is kept so cancelRequest can abort it while uploadMusic blocks. The call is executed here rather
 * than through Service.call, so failures skip the network-error logger and the session check.
 */
package com.elrelor.android.controller;

import android.content.Context;
import android.net.Uri;

import com.activeandroid.util.Log;
import com.elrelor.android.controller.body.CountingFileRequestBody;
import com.elrelor.android.controller.response.UploadMusicResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.service.UploadService;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.persistence.enumeration.UploadStatus;
import com.elrelor.android.util.InputStreamRequestBody;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadController
    extends BaseController
{

    public static final String BASE_URL = (ServerAddresses.BASE_REST.getValue()+"upload/");
    /**
     * Set by the singleton wrapper before afterInjection; uploadMusic needs it for the content
     * resolver.
     */
    public Context context;
    private UploadService uploadService;

    /**
     * Holds only the latest upload's call, so cancelRequest aborts that one.
     */
    private Call<UploadMusicResponse> call;

    public void afterInjection() {
        GetControllerParams params = new GetControllerParams.Builder().addInterceptor(addCookiesInterceptor).readTimeoutSeconds(60L).writeTimeoutSeconds(60L).connectTimeoutSeconds(60L).build();
        uploadService = service.getController(UploadService.class, BASE_URL, params);
    }

    public UploadMusicResponse uploadMusic(String artistName, String releaseArtistName, String releaseTitle, String trackTitle, String genreName, Integer trackNumber, Integer discNumber, Integer durationInSeconds, Uri uri, File musicFile, byte[] cover, final int currentItem, final long fileSize, final int totalCountItems, final int progressForItem, final int totalProgressForItems) {
        InputStreamRequestBody fileBody = new InputStreamRequestBody(MediaType.parse("audio/mp3"), context.getContentResolver(), uri, new CountingFileRequestBody.ProgressListener() {
            long lastUpdate = 0;

            @Override
            public void transferred(long num) {
                Log.e("UPLOAD", "PROGRESS UPDATE");
                // Scales this item's share of the total. With progressForItem 50, fileSize
                // 2,000,000 and num 1,000,000, the result is 25. num is a long, so the product
                // does not overflow int.
                int progress = (int) ((progressForItem * num) / fileSize);
                long updateTime = System.currentTimeMillis();

                // lastUpdate starts at 0, so the first callback always posts.
                if (updateTime - lastUpdate >= 1000) {
                    // Post progress at most once per second
                    RxBus.post(new UploadStatusUpdateEvent(currentItem, totalCountItems, progress + totalProgressForItems, UploadStatus.UPLOADING));

                    lastUpdate = updateTime;
                }
            }
        });

        UploadMusicResponse uploadMusicResponse = null;
        try {

            // Null text fields are sent as empty strings, while a null Integer becomes the text
            // null through String.valueOf. The file part takes its name from musicFile but reads
            // its bytes from uri.
            call = uploadService.uploadMusic(RequestBody.create(MediaType.parse("text/plain"), artistName != null ? artistName : ""),
                    RequestBody.create(MediaType.parse("text/plain"), releaseArtistName != null ? releaseArtistName : ""),
                    RequestBody.create(MediaType.parse("text/plain"), releaseTitle != null ? releaseTitle : ""),
                    RequestBody.create(MediaType.parse("text/plain"), trackTitle != null ? trackTitle : ""),
                    RequestBody.create(MediaType.parse("text/plain"), genreName != null ? genreName : ""),
                    RequestBody.create(MediaType.parse("text/plain"), String.valueOf(trackNumber)),
                    RequestBody.create(MediaType.parse("text/plain"), String.valueOf((discNumber))),
                    RequestBody.create(MediaType.parse("text/plain"), String.valueOf((durationInSeconds))),
                    MultipartBody.Part.createFormData("musicFile", musicFile.getName(), fileBody),
                    cover != null ? MultipartBody.Part.createFormData("coverFile", "coverFile.jpg", RequestBody.create(MediaType.parse("image/*"), cover)) : null);

            // Blocks until the server replies. Retrofit yields a null body for a non-2xx status,
            // and a cancelled call throws IOException; both cases end in a null return.
            uploadMusicResponse = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("UPLOAD", "UPLOAD REQUEST EXCEPTION");
        }

        return uploadMusicResponse;
    }

    public void cancelRequest(){
        if(call != null) {
            call.cancel();
        }
    }
}
