package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.BasicRoute;
import io.quarkus.vertx.http.runtime.HandlerType;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.vertx.core.Handler;

import java.util.function.Function;
import java.util.function.Supplier;

public class VertxHttpProcessor$initializeRouter304369008 implements StartupTask {
    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");
        // Slots 0 to 4 are used, so five are allocated.
        deploy_0(context, new Object[5]);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[0] = new VertxHttpRecorder();
        Object vertx = context.getValue("proxykey28");
        Object recorder = slots[0];
        // The router is stored first and then read back twice below, so both routes are added to
        // this one router.
        context.putValue("proxykey73", ((VertxHttpRecorder) recorder).initializeRouter((Supplier) vertx));
        slots[1] = new BasicRoute();
        Object route = slots[1];
        ((BasicRoute) route).setPath("/");
        ((BasicRoute) route).setOrder(10001);
        slots[2] = route;
        Object router = context.getValue("proxykey73");
        Object routeFunction = slots[2];
        Object handler = context.getValue("proxykey71");
        ((VertxHttpRecorder) recorder).addRoute((RuntimeValue) router, (Function) routeFunction, (Handler) handler, HandlerType.NORMAL);
        slots[3] = new BasicRoute();
        Object route1 = slots[3];
        ((BasicRoute) route1).setPath("/*");
        ((BasicRoute) route1).setOrder(10001);
        slots[4] = route1;
        Object router1 = context.getValue("proxykey73");
        Object routeFunction1 = slots[4];
        Object handler1 = context.getValue("proxykey71");
        ((VertxHttpRecorder) recorder).addRoute((RuntimeValue) router1, (Function) routeFunction1, (Handler) handler1, HandlerType.NORMAL);
    }
}
