/*
 * Starts the application in one fixed sequence: it reads config, sets up logging, the worker
 * executor, Vert.x and the bean container, and stores the security, CORS and request handlers in
 * the startup context under proxykey names. It then runs the startup tasks, which read and add to
 * that context, and finally registers the shutdown listener and starts the HTTP server. The
 * StartupContext is the only state shared between these steps and the tasks, and doStop closes it.
 */
package io.quarkus.runner;

import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.deployment.steps.SecurityProcessor$gatherSecurityChecks_364299317;
import io.quarkus.deployment.steps.SyntheticBeansProcessor$initRuntime_975230615;
import io.quarkus.deployment.steps.VertxHttpProcessor$bodyHandler1204734842;
import io.quarkus.deployment.steps.VertxHttpProcessor$finalizeRouter749274288;
import io.quarkus.deployment.steps.VertxHttpProcessor$initializeRouter304369008;
import io.quarkus.oidc.runtime.OidcRecorder;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.BlockingOperationControl;
import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.IOThreadDetector;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.LoggingSetupRecorder;
import io.quarkus.runtime.shutdown.ShutdownListener;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.cors.CORSRecorder;
import io.quarkus.vertx.http.runtime.security.HttpSecurityRecorder;
import io.vertx.core.Vertx;

import org.kie.kogito.security.UserResourceHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

/**
 * The application that Quarkus.run starts: it stores the values that the startup tasks read, runs
 * the tasks in order and starts the HTTP server.
 */
public class ApplicationImpl extends Application {
    /**
     * Filled by doStart and closed by doStop, so doStop expects doStart to have run first.
     */
    private StartupContext context;

    @Override
    protected void doStart(String[] args) {
        try {
            // Must come first, because every Config root passed below holds only its defaults
            // until this call fills it.
            Config.readConfig();
            context = new StartupContext();
            // The shutdown context comes from the startup context itself, and the executor,
            // Vert.x, the bean container and the server all receive it, so their shutdown work is
            // tied to the context that doStop closes.
            ShutdownContext shutdown = (ShutdownContext) context.getValue(ShutdownContext.class.getName());
            // Logging is set up before the other steps so that their output already follows the
            // log configuration.
            new LoggingSetupRecorder().initializeLogging(Config.LogConfig, Collections.emptyList(),
                    Collections.emptyList(), Collections.emptyList(), new RuntimeValue<>(Optional.empty()));
            ExecutorService executor = new ExecutorRecorder().setupRunTime(shutdown, Config.ThreadPoolConfig,
                    LaunchMode.NORMAL);
            // The same executor is stored for the tasks and also handed to the bean container
            // below, so both use one pool.
            context.putValue("proxykey30", executor);
            VertxCoreRecorder vertxRecorder = new VertxCoreRecorder();
            // The same supplier object is later passed to the OIDC setup and to the server.
            Supplier<Vertx> vertx = vertxRecorder.configureVertx(Config.VertxConfiguration, LaunchMode.NORMAL, shutdown,
                    Collections.emptyList());
            context.putValue("proxykey28", vertx);
            context.putValue("proxykey32", vertxRecorder.mainSupplier());
            context.putValue("proxykey33", vertxRecorder.bossSupplier());
            // Registers the Vert.x detector so that blocking operations can tell whether they run
            // on an I/O thread.
            BlockingOperationControl.setIoThreadDetector(new IOThreadDetector[] { vertxRecorder.detector() });
            ArcRecorder arcRecorder = new ArcRecorder();
            // Called with an empty map, so no static supplier beans are added at this point.
            arcRecorder.initStaticSupplierBeans(new HashMap<>());
            ArcContainer container = arcRecorder.getContainer(shutdown);
            arcRecorder.initExecutor(executor);
            context.putValue("proxykey63", arcRecorder.initBeanContainer(container, Collections.emptyList()));
            HttpSecurityRecorder securityRecorder = new HttpSecurityRecorder();
            // The values from here down to proxykey71 are only stored, not installed; the keys are
            // the only link between these values and the tasks that run below.
            context.putValue("proxykey16", securityRecorder.setupBasicAuth(Config.HttpBuildTimeConfig));
            context.putValue("proxykey37", new OidcRecorder().setup(Config.OidcConfig, vertx));
            context.putValue("proxykey26", new CORSRecorder().corsHandler(Config.HttpConfiguration));
            // The build-time proactive flag decides whether authentication runs on every request
            // or only when a resource needs it.
            context.putValue("proxykey41",
                    securityRecorder.authenticationMechanismHandler(Config.HttpBuildTimeConfig.auth.proactive));
            context.putValue("proxykey42", securityRecorder.permissionCheckHandler());
            context.putValue("proxykey71", new UserResourceHandler());
            // The tasks run in this order and each gets the same context, so a task sees every
            // value stored above and every value stored by the tasks before it.
            for (StartupTask task : new StartupTask[] { new SecurityProcessor$gatherSecurityChecks_364299317(),
                    new SyntheticBeansProcessor$initRuntime_975230615(), new VertxHttpProcessor$bodyHandler1204734842(),
                    new VertxHttpProcessor$initializeRouter304369008(), new VertxHttpProcessor$finalizeRouter749274288() }) {
                task.deploy(context);
            }
            // Read only after the tasks have run, because this method never stores proxykey75
            // itself.
            new ShutdownRecorder().setListeners(
                    Collections.singletonList((ShutdownListener) context.getValue("proxykey75")), Config.ShutdownConfig);
            // Started last, once every handler and task is in place.
            new VertxHttpRecorder().startServer(vertx, shutdown, Config.HttpBuildTimeConfig, Config.HttpConfiguration,
                    LaunchMode.NORMAL, false, true, vertxRecorder.calculateEventLoopThreads(Config.VertxConfiguration), null);
        } catch (Exception e) {
            // Any failure in the sequence stops startup and keeps the original exception as the
            // cause.
            throw new RuntimeException("Failed to start the application", e);
        }
    }

    @Override
    protected void doStop() {
        // Closing the context ends whatever doStart tied to the shutdown context.
        context.close();
    }

    @Override
    public String getName() {
        return "user-service";
    }
}
