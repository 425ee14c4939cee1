package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.quarkus.runtime.Application;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the program from its main class once and sends it requests over HTTP.
 */
class ApplicationTest {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("quarkus.http.port", "0");
        Thread main = new Thread(() -> GeneratedMain.main(new String[0]));
        main.setDaemon(true);
        main.start();
        for (int i = 0; i < 300 && (Application.currentApplication() == null || !Application.currentApplication().isStarted()); i++) {
            Thread.sleep(100);
        }
    }

    static HttpResponse<String> send(HttpRequest.Builder request, String path) throws Exception {
        URI uri = URI.create("http://localhost:" + System.getProperty("quarkus.http.port") + path);
        return CLIENT.send(request.uri(uri).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void startsAndAnswersOnItsPort() throws Exception {
        assertEquals(404, send(HttpRequest.newBuilder(), "/other").statusCode());
    }
}
