/*
 * Starts the whole program once in a background thread, with properties for a random port, CORS, a
 * 16-byte body limit and one user. It waits until the application reports started, then checks
 * routing, Basic authentication, the CORS preflight and the body limit with real HTTP requests.
 * Every test shares that one running application and the static client.
 */
package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.deployment.steps.VertxHttpProcessor$bodyHandler1204734842;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.StartupContext;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.vertx.core.Handler;
import io.vertx.core.http.HttpServer;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the program from its main class once and sends it requests over HTTP.
 */
class ApplicationTest {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server pick a free port. send reads the port back from this property, so
        // it relies on the started server having replaced 0 with the port it bound.
        System.setProperty("quarkus.http.port", "0");
        System.setProperty("quarkus.http.cors", "true");
        System.setProperty("quarkus.http.limits.max-body-size", "16");
        // These two properties define the user alice, with password secret and roles admin and
        // user.
        System.setProperty("quarkus.security.users.embedded.users.alice", "secret");
        System.setProperty("quarkus.security.users.embedded.roles.alice", "admin,user");
        Thread main = new Thread(() -> GeneratedMain.main(new String[0]));
        // Quarkus.run blocks until shutdown, so it runs in a daemon thread that does not keep the
        // JVM alive after the tests.
        main.setDaemon(true);
        main.start();
        // Polls up to 300 times at 100 ms intervals, about 30 seconds. If the application has not
        // started by then, the loop simply ends and the tests fail on their requests.
        for (int i = 0; i < 300 && (Application.currentApplication() == null || !Application.currentApplication().isStarted()); i++) {
            Thread.sleep(100);
        }
    }

    static HttpResponse<String> send(HttpRequest.Builder request, String path) throws Exception {
        URI uri = URI.create("http://localhost:" + System.getProperty("quarkus.http.port") + path);
        return CLIENT.send(request.uri(uri).build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpRequest.Builder basic(String user, String password) {
        // For example, alice and secret are sent as Basic YWxpY2U6c2VjcmV0.
        String credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
        return HttpRequest.newBuilder().header("Authorization", "Basic " + credentials);
    }

    @Test
    void startsAndAnswersOnItsPort() throws Exception {
        // UserResourceHandler passes /other on and no later route answers it, so the result is
        // 404.
        assertEquals(404, send(HttpRequest.newBuilder(), "/other").statusCode());
    }

    @Test
    void anonymousCallerIsChallenged() throws Exception {
        HttpResponse<String> response = send(HttpRequest.newBuilder(), "/me");
        assertEquals(401, response.statusCode());
        // The challenge header must name the Basic scheme, compared case-insensitively.
        assertTrue(response.headers().firstValue("WWW-Authenticate").orElse("").toLowerCase().startsWith("basic"));
    }

    @Test
    void configuredUserGetsNameAndRoles() throws Exception {
        HttpResponse<String> response = send(basic("alice", "secret"), "/me");
        assertEquals(200, response.statusCode());
        JsonObject me = new JsonObject(response.body());
        assertEquals("alice", me.getString("name"));
        // Compared as sets, since the roles are read as a list that may come back in any order.
        assertEquals(Set.of("admin", "user"), Set.copyOf(me.getJsonArray("roles").getList()));
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        assertEquals(401, send(basic("alice", "wrong"), "/me").statusCode());
    }

    @Test
    void corsPreflightIsAnsweredBeforeAuthentication() throws Exception {
        HttpResponse<String> response = send(HttpRequest.newBuilder().method("OPTIONS", HttpRequest.BodyPublishers.noBody())
                .header("Origin", "http://client.test").header("Access-Control-Request-Method", "GET"), "/me");
        // Without credentials /me gives 401, so a 200 here shows that the preflight is answered
        // before authentication and that the origin is echoed back.
        assertEquals(200, response.statusCode());
        assertEquals("http://client.test", response.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
    }

    @Test
    void bodyHandlerRefusesLargerBody() throws Exception {
        // Runs the body handler task alone on a new context and mounts the handler it stored under
        // proxykey20 on a separate router, using the Vert.x instance that the started application
        // created.
        StartupContext context = new StartupContext();
        new VertxHttpProcessor$bodyHandler1204734842().deploy(context);
        Router router = Router.router(VertxCoreRecorder.getVertx().get());
        router.route().handler((Handler<RoutingContext>) context.getValue("proxykey20"));
        CompletableFuture<HttpServer> server = new CompletableFuture<>();
        VertxCoreRecorder.getVertx().get().createHttpServer().requestHandler(router)
                .listen(0, started -> server.complete(started.result()));
        URI uri = URI.create("http://localhost:" + server.get().actualPort() + "/");
        // Sends 32 bytes against the 16-byte limit set in start, so the handler answers 413.
        HttpRequest request = HttpRequest.newBuilder(uri).POST(HttpRequest.BodyPublishers.ofString("x".repeat(32))).build();
        assertEquals(413, CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).statusCode());
        server.get().close();
    }
}
