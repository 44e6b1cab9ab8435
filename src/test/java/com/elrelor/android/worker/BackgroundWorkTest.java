package com.elrelor.android.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elrelor.android.JobTest;
import com.elrelor.android.Server;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.request.GetReleaseDetailsRequest;
import com.elrelor.android.controller.response.GetReleaseDetailsResponse;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.UserReleaseLocalStatistics;
import com.elrelor.android.util.LocalStatisticsReporter_;

import org.junit.Test;

import java.util.List;

/** J85 listening statistics, J86 activity log, J87 analytics, J88 rate-the-app, J89 connectivity, J90 push, J91 referral, J92 forced update. */
public class BackgroundWorkTest extends JobTest {

    private static List<?> onServer(String field) {
        try {
            Object account = Server.account(EMAIL);
            return (List<?>) Server.field(account.getClass(), account, field);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An album played from the library is counted on the device; the next start's work reports it. */
    @Test
    public void playsAreReportedByTheNextStartsWork() throws Exception {
        Activity main = signIn();
        Release album = ((GetReleaseDetailsResponse) CatalogController_.getInstance_(main).getReleaseDetails(new GetReleaseDetailsRequest(101L))).getRelease();
        // as the library's album screen counts a play of the album
        LocalStatisticsReporter_.getInstance_(main).reportUserReleasePlay(album);
        launch();
        await(() -> onServer("plays").size() == 1, "no play reached the server");
        String play = onServer("plays").get(0).toString();
        assertTrue(play, play.contains("\"PLAY_RELEASE\"") && play.contains("101"));
        await(() -> LibraryDAO_.getInstance_(main).getAll(UserReleaseLocalStatistics.class).isEmpty(), "the reported plays are still counted");
    }
}
