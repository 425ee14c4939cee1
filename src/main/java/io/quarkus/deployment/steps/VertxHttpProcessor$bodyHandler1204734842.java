/*
 * Builds the HTTP request body handler from HttpConfiguration and publishes it in the startup
 * context.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

public class VertxHttpProcessor$bodyHandler1204734842 implements StartupTask {
    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.bodyHandler");
        deploy_0(context, new Object[2]);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        // The configuration is read from a static field of Config at the moment this task runs.
        slots[1] = Config.HttpConfiguration;
        slots[0] = new VertxHttpRecorder();
        Object httpConfig = slots[1];
        Object recorder = slots[0];
        // The body handler is built from HttpConfiguration and stored under proxykey20, where
        // later tasks can read it.
        context.putValue("proxykey20", ((VertxHttpRecorder) recorder).createBodyHandler((HttpConfiguration) httpConfig));
    }
}
