/*
 * Declares a multipart music upload as a Retrofit interface: text fields and two files are sent as
 * separate parts of one POST.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.response.UploadMusicResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadService {

    /**
     * Each RequestBody part takes its field name from its annotation, so the caller must wrap
     * every value, numbers such as trackNumber included, as a RequestBody. The two
     * MultipartBody.Part file parameters carry their own names and headers, which is why their
     * annotations have none.
     */
    @Multipart
    @POST("uploadMusic")
    Call<UploadMusicResponse> uploadMusic(@Part("artistName") RequestBody artistName,
                                          @Part("releaseArtistName") RequestBody releaseArtistName,
                                          @Part("releaseTitle") RequestBody releaseTitle,
                                          @Part("trackTitle") RequestBody trackTitle,
                                          @Part("genreName") RequestBody genreName,
                                          @Part("trackNumber") RequestBody trackNumber,
                                          @Part("discNumber") RequestBody discNumber,
                                          @Part("durationInSeconds") RequestBody durationInSeconds,
                                          @Part MultipartBody.Part musicFile, @Part MultipartBody.Part artworkFile);
}
