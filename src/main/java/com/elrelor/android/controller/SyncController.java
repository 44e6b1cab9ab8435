/*
 * Requests playlist and playlist-track change lists from the sync/ endpoints. Both methods take
 * the same SyncPlaylistChangeListRequest and differ only in the service call and the response
 * type. Each call is synchronous. It returns null after an I/O error, and returns the body with
 * its FAILED status when the server reports a failure.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.request.SyncPlaylistChangeListRequest;
import com.elrelor.android.controller.response.SyncPlaylistChangeListResponse;
import com.elrelor.android.controller.response.SyncPlaylistTrackChangeListResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.service.SyncService;

public class SyncController
    extends BaseController
{

    public static final String BASE_URL = (ServerAddresses.BASE_REST.getValue()+"sync/");

    private SyncService syncService;

    public void afterInjection() {
        // Only outgoing cookies are added, and the GetControllerParams default timeouts apply.
        GetControllerParams params = new GetControllerParams.Builder().addInterceptor(addCookiesInterceptor).build();
        syncService = service.getController(SyncService.class, BASE_URL, params);
    }

    public SyncPlaylistChangeListResponse getSyncPlaylistChangeListResponse(SyncPlaylistChangeListRequest syncPlaylistChangeListRequest) {
        return service.call(syncService.getSyncPlaylistChangeListResponse(syncPlaylistChangeListRequest));
    }

    public SyncPlaylistTrackChangeListResponse getSyncPlaylistTrackChangeListResponse(SyncPlaylistChangeListRequest syncPlaylistChangeListRequest) {
        return service.call(syncService.getSyncPlaylistTrackChangeListResponse(syncPlaylistChangeListRequest));
    }
}
