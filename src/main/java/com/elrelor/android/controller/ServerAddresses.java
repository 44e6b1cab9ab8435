/*
 * BASE_URL uses a system property or a default host; BASE_REST joins it, BASE_APP and /rest/.
 */
package com.elrelor.android.controller;

public enum ServerAddresses {
    BASE_URL(System.getProperty("emusic.server.url", "https://www.elrelor.com")),
    BASE_APP("/eMusic"),
    BASE_REST(BASE_URL.getValue() + BASE_APP.getValue() + "/rest/");

    private String value;

    ServerAddresses(String baseUrl) {
        this.value = baseUrl;
    }

    public String getValue(){
        return value;
    }
}
