/*
 * Builds Retrofit proxies and runs their calls synchronously. getController assembles a fresh
 * OkHttp client for each controller from GetControllerParams (interceptors, timeouts, and TLS 1.2
 * on API 16 to 21) with a Jackson converter. Controllers keep the proxy and pass each Call to
 * call. call executes it on the current thread, logs failures, posts a NoSessionEvent when the
 * server reports no session, and posts an UpdateAppEvent when a body cannot be mapped.
 */
package com.elrelor.android.controller;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.util.Log;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.socket.Tls12SocketFactory;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.NoSessionEvent;
import com.elrelor.android.eventbus.event.UpdateAppEvent;
import com.elrelor.android.util.BugFenderHelper;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class Service {

    public <T> T getController(Class<T> clazz, String baseUrl, GetControllerParams params) {
        Retrofit retrofit;
        // A null params object falls back to the builder's defaults.
        if (params == null)
            params = new GetControllerParams.Builder().build();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Only changes the socket factory and connection specs, so it does not interfere with the
        // interceptors and timeouts set next.
        enableTls12OnPreLollipop(okHttpClientBuilder);

        for (Interceptor interceptor : params.getInterceptorList()) {
            okHttpClientBuilder.addInterceptor(interceptor);
        }
        okHttpClientBuilder.readTimeout(params.getReadTimeoutSeconds(), TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(params.getWriteTimeoutSeconds(), TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(params.getConnectTimeoutSeconds(), TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClientBuilder.build())
                .build();
        return retrofit.create(clazz);
    }

    public <T extends CommonResponse> T call(Call<T> call) {
        Response<T> response;
        String url = call.request().url().toString();
        try {
            response = call.execute();
            // A request counts as failed on a non-2xx HTTP status or when the decoded body reports
            // ResponseStatus.FAILED; in both cases the body is still returned below.
            if (!response.isSuccessful() || response.body().getResponseStatus().equals(ResponseStatus.FAILED)) {
                String errorMessage = "Error calling: " + url + ", status code: " + response.code();
                if (response.errorBody() != null)
                    errorMessage += ", errorMessage: " + response.errorBody().string();
                Log.d("eMusic-errors", errorMessage);
                // The network-error log and the session check need a decoded body. Retrofit
                // decodes one only for a 2xx status, so these run for a FAILED status but not for
                // HTTP errors.
                if (response.body() != null) {
                    BugFenderHelper bugFenderHelper = new BugFenderHelper();
                    bugFenderHelper.logNetworkError(errorMessage + "\n" + response.body().getResponseText());
                    if (response.body().getResponseText() == ResponseText.NO_SESSION) {
                        // The server reports that there is no active session
                        RxBus.post(new NoSessionEvent());
                    }
                }
            }
            return response.body();
        } catch (IOException e) {
            // Jackson's InvalidFormatException extends IOException, so a response whose values do
            // not fit the response classes ends up here and also triggers an UpdateAppEvent.
            if (e instanceof InvalidFormatException) {
                // Post on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        RxBus.post(new UpdateAppEvent());
                    }
                });
            }

            Log.e("eMusic-errors", "Error while calling service: " + url, e);
            BugFenderHelper bugFenderHelper = new BugFenderHelper();
            bugFenderHelper.logNetworkError("Error while calling service: " + url + e);
        }
        // Reached only after an IOException, so callers must treat null as a failed request.
        return null;
    }

    /** Forces TLS 1.2 on devices running API 16 to 21. **/
    private OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client){
        // The range covers API 16 to 21 inclusive; on any other version the builder is returned
        // untouched.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments make the context use the default key managers, trust managers and
                // random source.
                sc.init(null, null, null);
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                // The order sets preference: the TLS 1.2-only modern spec first, then the
                // compatible TLS spec, then cleartext for plain http URLs.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return client;
    }


}
