package com.elrelor.android;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tests' hold on the running server replacement (started outside Robolectric's sandboxes by
 * StubServerListener, so it is reached through the system class loader): a new seed for every test,
 * and the one way to give an account credit, which no route of the server offers.
 */
public final class Server {

    private Server() {
    }

    private static Object server() throws Exception {
        Class<?> listener = ClassLoader.getSystemClassLoader().loadClass(StubServerListener.class.getName());
        return field(listener, null, "server");
    }

    /** The server's state (stubserver.Api). */
    public static Object api() throws Exception {
        Object server = server();
        return field(server.getClass(), server, "api");
    }

    /** Starts the server over from its seed, as a new server would. */
    public static void reset() throws Exception {
        Object server = server();
        Object api = api();
        Constructor<?> constructor = api.getClass().getDeclaredConstructor(String.class, java.nio.file.Path.class);
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance(field(server.getClass(), server, "baseUrl"), field(server.getClass(), server, "home"));
        Field field = server.getClass().getDeclaredField("api");
        field.setAccessible(true);
        field.set(server, fresh);
    }

    /** The server's record of an account (stubserver.Api.Account). */
    public static Object account(String email) throws Exception {
        Object api = api();
        return ((Map<?, ?>) field(api.getClass(), api, "accounts")).get(email.toLowerCase());
    }

    /** Gives the account paid credit: only tests do this. */
    public static void giveCredit(String email, String amount) throws Exception {
        Object account = account(email);
        Field credit = account.getClass().getDeclaredField("credit");
        credit.setAccessible(true);
        credit.set(account, new BigDecimal(amount));
    }

    /** Gives the account a paid plan (by its pricing id), as if bought: only tests do this. */
    public static void givePlan(String email, int planPricingId) throws Exception {
        Object api = api();
        for (Object plan : (List<?>) field(api.getClass(), api, "plans")) {
            Object id = plan.getClass().getMethod("path", String.class).invoke(plan, "planPricingId");
            if ((int) id.getClass().getMethod("asInt").invoke(id) == planPricingId) {
                Object account = account(email);
                Field field = account.getClass().getDeclaredField("plan");
                field.setAccessible(true);
                field.set(account, plan);
            }
        }
    }

    /** Puts extra credit on promotion (the seed has it off), as the store does at times. */
    public static void promoteExtraCredit() throws Exception {
        Object api = api();
        Field promotion = api.getClass().getDeclaredField("boosterPromotion");
        promotion.setAccessible(true);
        promotion.setBoolean(api, true);
    }

    /** Another device (another phone of the user's) signs in to the account. */
    public static void signInOnAnotherDevice(String email, String password, String deviceId) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(System.getProperty("emusic.server.url") + "/eMusic/rest/account/signIn").openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = call.getOutputStream()) {
            body.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"device\":{\"deviceId\":\"" + deviceId + "\"}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        if (call.getResponseCode() != 200) {
            throw new IllegalStateException("sign-in on " + deviceId + ": " + call.getResponseCode());
        }
    }

    /** The server answers a signed-in route with 404, as when it fails, counting the calls, until the returned call undoes it. */
    @SuppressWarnings("unchecked")
    public static Runnable fail(String route, AtomicInteger calls) throws Exception {
        Object api = api();
        Map<String, Object> routes = (Map<String, Object>) field(api.getClass(), api, "closed");
        Object handler = routes.get(route);
        Class<?> type = handler.getClass().getInterfaces()[0];
        routes.put(route, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.incrementAndGet();
            return null;
        }));
        return () -> routes.put(route, handler);
    }

    public static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
