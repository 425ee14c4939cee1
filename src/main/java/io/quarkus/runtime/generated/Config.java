/*
 * Holds one instance of each config root as a static final field and fills those instances in
 * place from the built configuration. ApplicationImpl calls readConfig first and then passes the
 * fields to the recorders.
 */
package io.quarkus.runtime.generated;

import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.configuration.ConfigInstantiator;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;

import org.eclipse.microprofile.config.spi.ConfigProviderResolver;

/**
 * The config roots that the startup tasks and the start read, filled from application.properties,
 * system properties and the environment by readConfig.
 */
public class Config {
    /**
     * Created with constructor defaults when the class loads. Because the fields are final, any
     * code holding them keeps the same object that readConfig fills later.
     */
    public static final HttpConfiguration HttpConfiguration = new HttpConfiguration();
    public static final HttpBuildTimeConfig HttpBuildTimeConfig = new HttpBuildTimeConfig();
    public static final LiveReloadConfig LiveReloadConfig = new LiveReloadConfig();
    public static final ShutdownConfig ShutdownConfig = new ShutdownConfig();
    public static final LogConfig LogConfig = new LogConfig();
    public static final ThreadPoolConfig ThreadPoolConfig = new ThreadPoolConfig();
    public static final VertxConfiguration VertxConfiguration = new VertxConfiguration();
    public static final OidcConfig OidcConfig = new OidcConfig();

    public static void readConfig() {
        // Builds the runtime configuration and installs it before any root is filled, so the roots
        // read from it.
        QuarkusConfigFactory.setConfig(ConfigUtils.configBuilder(true).build());
        ConfigProviderResolver.instance().getConfig();
        // Each root is filled from the installed configuration; a root left out of this list keeps
        // its defaults.
        for (Object root : new Object[] { HttpConfiguration, HttpBuildTimeConfig, LiveReloadConfig, ShutdownConfig,
                LogConfig, ThreadPoolConfig, VertxConfiguration, OidcConfig }) {
            ConfigInstantiator.handleObject(root);
        }
    }
}
