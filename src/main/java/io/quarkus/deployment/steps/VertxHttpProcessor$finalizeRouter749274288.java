/*
 * Finishes the HTTP router once the earlier tasks have run. It first stores a graceful shutdown
 * handler under proxykey75. It then wraps the handlers stored under proxykey26, 41 and 42 in
 * filters with priorities 300, 200 and 100 and collects them in a list. Finally it calls
 * finalizeRouter with that list and values read from the context: the router stored by
 * initializeRouter under proxykey73, the body handler from proxykey20, the Vert.x supplier from
 * proxykey28 and the executor from proxykey30. Any of those keys must already be set, or getValue
 * supplies nothing useful to the recorder.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.vertx.core.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class VertxHttpProcessor$finalizeRouter749274288 implements StartupTask {
    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
        // deploy_0 writes slots 0 to 11, so twelve slots are allocated.
        deploy_0(context, new Object[12]);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new VertxHttpRecorder();
        Object recorder = slots[0];
        // The value is read back below as shutdownFilter and cast to GracefulShutdownFilter, so
        // the handler created here must be of that type or the cast fails.
        context.putValue("proxykey75", ((VertxHttpRecorder) recorder).createGracefulShutdownHandler());
        slots[7] = new ArrayList();
        slots[1] = new Filters.SimpleFilter();
        Object filter = slots[1];
        Object handler = context.getValue("proxykey26");
        ((Filters.SimpleFilter) filter).setHandler((Handler) handler);
        ((Filters.SimpleFilter) filter).setPriority(300);
        slots[2] = filter;
        slots[3] = new Filters.SimpleFilter();
        Object filter1 = slots[3];
        Object handler1 = context.getValue("proxykey41");
        ((Filters.SimpleFilter) filter1).setHandler((Handler) handler1);
        ((Filters.SimpleFilter) filter1).setPriority(200);
        slots[4] = filter1;
        slots[5] = new Filters.SimpleFilter();
        Object filter2 = slots[5];
        Object handler2 = context.getValue("proxykey42");
        ((Filters.SimpleFilter) filter2).setHandler((Handler) handler2);
        ((Filters.SimpleFilter) filter2).setPriority(100);
        slots[6] = filter2;
        Object filters = slots[7];
        Object filterEntry = slots[2];
        ((Collection) filters).add(filterEntry);
        Object filterEntry1 = slots[4];
        ((Collection) filters).add(filterEntry1);
        Object filterEntry2 = slots[6];
        ((Collection) filters).add(filterEntry2);
        slots[8] = filters;
        slots[9] = Config.LiveReloadConfig;
        slots[10] = Config.HttpConfiguration;
        slots[11] = Config.ShutdownConfig;
        Object beanContainer = context.getValue("proxykey63");
        Object filterList = slots[8];
        Object vertx = context.getValue("proxykey28");
        Object liveReloadConfig = slots[9];
        Object router = context.getValue("proxykey73");
        Object httpConfig = slots[10];
        Object shutdownFilter = context.getValue("proxykey75");
        Object shutdownConfig = slots[11];
        // The second argument is passed as null and the ninth, requireBodyHandler, as false; the
        // tenth is the body handler that bodyHandler stores under proxykey20. The root path is "/".
        Object bodyHandler = context.getValue("proxykey20");
        Object executor = context.getValue("proxykey30");
        ((VertxHttpRecorder) recorder).finalizeRouter((BeanContainer) beanContainer, null, (List) filterList, (Supplier) vertx, (LiveReloadConfig) liveReloadConfig, (RuntimeValue) router, "/", LaunchMode.NORMAL, false, (Handler) bodyHandler, (HttpConfiguration) httpConfig, (GracefulShutdownFilter) shutdownFilter, (ShutdownConfig) shutdownConfig, (Executor) executor);
    }
}
