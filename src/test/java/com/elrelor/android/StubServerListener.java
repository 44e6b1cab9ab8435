package com.elrelor.android;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/**
 * Starts the server replacement (stubs/server) on a free port before the first test, outside
 * Robolectric's sandboxes, and points the app's base addresses at it before any class reads them.
 * Surefire registers it (pom.xml). Tests reach the running server through {@link Server}.
 */
public class StubServerListener extends RunListener {

    static StubServer server;

    @Override
    public void testRunStarted(Description description) {
        server = StubServer.start(0);
        System.setProperty("emusic.server.url", server.baseUrl());
        System.setProperty("emusic.activitylog.url", server.activityLogUrl());
    }
}
