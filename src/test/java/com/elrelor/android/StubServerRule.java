package com.elrelor.android;

import stubserver.StubServer;

/**
 * Starts the server replacement (stubs/server) once per test sandbox and points the app's base
 * addresses at it. It must run before any class reads ServerAddresses.
 */
public final class StubServerRule {

    private static StubServer server;

    private StubServerRule() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("emusic.server.url", server.baseUrl());
            System.setProperty("emusic.activitylog.url", server.activityLogUrl());
        }
        return server;
    }
}
