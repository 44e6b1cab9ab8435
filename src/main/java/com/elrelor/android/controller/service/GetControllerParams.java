/*
 * Holds HTTP client settings, namely an interceptor list and the read, connect and write timeouts
 * in seconds. Objects are created only through the nested Builder. Its setters chain by returning
 * the builder, and build passes the builder's current values into the private constructor.
 */
package com.elrelor.android.controller.service;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class GetControllerParams {

    /**
     * The empty list set here is always replaced by the constructor, which is the only way to
     * create an instance.
     */
    private List<Interceptor> interceptorList = new ArrayList<>();
    private long readTimeoutSeconds;
    private long connectTimeoutSeconds;
    private long writeTimeoutSeconds;



    private GetControllerParams(List<Interceptor> interceptorList, long readTimeoutSeconds, long connectTimeoutSeconds, long writeTimeoutSeconds) {
        this.interceptorList = interceptorList;
        this.readTimeoutSeconds = readTimeoutSeconds;
        this.connectTimeoutSeconds = connectTimeoutSeconds;
        this.writeTimeoutSeconds = writeTimeoutSeconds;
    }

    public List<Interceptor> getInterceptorList() {
        return interceptorList;
    }

    public long getReadTimeoutSeconds() {
        return readTimeoutSeconds;
    }

    public long getConnectTimeoutSeconds() {
        return connectTimeoutSeconds;
    }

    public long getWriteTimeoutSeconds() {
        return writeTimeoutSeconds;
    }

    public static class Builder {
        private List<Interceptor> interceptorList = new ArrayList<>();
        /**
         * Each timeout is 60 seconds unless its setter is called, and setters store the value as
         * given.
         */
        private long readTimeoutSeconds = 60;
        private long writeTimeoutSeconds = 60;
        private long connectTimeoutSeconds = 60;

        public Builder() {}

        /**
         * Interceptors stay in the order they were added, and duplicates are kept.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptorList.add(interceptor);
            return this;
        }

        public Builder readTimeoutSeconds(long seconds) {
            this.readTimeoutSeconds = seconds;
            return this;
        }

        public Builder connectTimeoutSeconds(long seconds) {
            this.connectTimeoutSeconds = seconds;
            return this;
        }

        public Builder writeTimeoutSeconds(long seconds) {
            this.writeTimeoutSeconds = seconds;
            return this;
        }

        public GetControllerParams build() {
            // The builder's interceptor list is passed by reference, not copied, so interceptors
            // added after build also appear in every object already built from that builder.
            return new GetControllerParams(interceptorList, readTimeoutSeconds, connectTimeoutSeconds, writeTimeoutSeconds);
        }
    }
}
