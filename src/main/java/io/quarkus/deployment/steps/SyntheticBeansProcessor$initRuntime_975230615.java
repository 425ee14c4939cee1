/*
 * Gathers five values that earlier tasks stored in the startup context and passes them to
 * ArcRecorder.initRuntimeSupplierBeans as a map from bean identifier to value. Each identifier is
 * a class name written with underscores, followed by a suffix. The two EventLoopGroup entries
 * differ only in that suffix, so they stay separate keys. Any key reused here would overwrite the
 * earlier value in the map.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;

public class SyntheticBeansProcessor$initRuntime_975230615 implements StartupTask {
    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");
        // Only slots 0 to 2 are written, so three slots are enough.
        deploy_0(context, new Object[3]);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        slots[1] = new HashMap();
        Object beans = slots[1];
        Object bean = context.getValue("proxykey33");
        ((Map) beans).put("io_netty_channel_EventLoopGroup_6dfeb892fe74673f0da1d912091f4301b010770d", bean);
        Object bean1 = context.getValue("proxykey28");
        ((Map) beans).put("io_vertx_core_Vertx_97d170e1550eee4afc0af065b78cda302a97674c", bean1);
        Object bean2 = context.getValue("proxykey16");
        ((Map) beans).put("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_97d170e1550eee4afc0af065b78cda302a97674c", bean2);
        Object bean3 = context.getValue("proxykey32");
        ((Map) beans).put("io_netty_channel_EventLoopGroup_680c87c5b8808c6f92499240dd1a2c28387f21e0", bean3);
        Object bean4 = context.getValue("proxykey37");
        ((Map) beans).put("io_quarkus_oidc_runtime_TenantConfigBean_97d170e1550eee4afc0af065b78cda302a97674c", bean4);
        // slots[1] and slots[2] hold the same map, so the map passed to the recorder is the one
        // filled above.
        slots[2] = beans;
        slots[0] = new ArcRecorder();
        Object beanMap = slots[2];
        Object recorder = slots[0];
        ((ArcRecorder) recorder).initRuntimeSupplierBeans((Map) beanMap);
    }
}
