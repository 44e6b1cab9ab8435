package com.elrelor.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elrelor.android.NewProcessTest;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.request.SignInWithCredentialsRequest;
import com.elrelor.android.controller.response.AccountResponse;
import com.elrelor.android.controller.service.AccountService;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.NoSessionEvent;
import com.elrelor.android.eventbus.event.UpdateAppEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Service.call's handling of the server's answers, through the app's own controllers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends NewProcessTest {

    private Context context;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private Disposable recordEvents() {
        return RxBus.getSubject().subscribe(events::add);
    }

    @Test
    public void signInAndUserDetailsWithTheStoredCookie() {
        AccountController controller = AccountController_.getInstance_(context);
        AccountResponse signIn = controller.signIn(new SignInWithCredentialsRequest("listener@example.com", "listen123", null));
        assertEquals(ResponseStatus.SUCCESS, signIn.getResponseStatus());
        assertTrue(!context.getSharedPreferences("com.elrelor.PREFERENCES", 0)
                .getStringSet("com.elrelor.COOKIES", new java.util.HashSet<>()).isEmpty());

        AccountResponse details = controller.getUserDetails();
        assertEquals(ResponseStatus.SUCCESS, details.getResponseStatus());
    }

    @Test
    public void aWrongPasswordGivesTheFailedBodyWithIncorrectPassword() {
        AccountResponse response = AccountController_.getInstance_(context)
                .signIn(new SignInWithCredentialsRequest("listener@example.com", "wrong", null));
        assertEquals(ResponseStatus.FAILED, response.getResponseStatus());
        assertEquals(ResponseText.INCORRECT_PASSWORD, response.getResponseText());
    }

    @Test
    public void noSessionPostsNoSessionEvent() {
        context.getSharedPreferences("com.elrelor.PREFERENCES", 0).edit().clear().commit();
        Disposable disposable = recordEvents();
        AccountResponse response = AccountController_.getInstance_(context).getUserDetails();
        disposable.dispose();
        assertEquals(ResponseText.NO_SESSION, response.getResponseText());
        assertTrue(events.stream().anyMatch(e -> e instanceof NoSessionEvent));
    }

    @Test
    public void aBodyThatCannotBeParsedPostsUpdateAppEvent() {
        GetControllerParams params = new GetControllerParams.Builder()
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create("{\"responseStatus\":\"NOT_A_STATUS\"}", MediaType.get("application/json")))
                        .build())
                .build();
        Service service = Service_.getInstance_(context);
        AccountService accountService = service.getController(AccountService.class, AccountController.BASE_URL, params);
        Disposable disposable = recordEvents();
        assertNull(service.call(accountService.getUserDetails()));
        shadowOf(Looper.getMainLooper()).idle();
        disposable.dispose();
        assertTrue(events.stream().anyMatch(e -> e instanceof UpdateAppEvent));
    }
}
