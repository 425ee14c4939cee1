/*
 * Registers six singleton beans with the Arc container, each built by a lambda on its first
 * lookup. The authenticator and the authorizer are created through their constructors and then get
 * their remaining dependencies set as fields from the container. They therefore depend on the
 * identity provider manager, the authorization controller and each other being registered here
 * too. SingletonBean adapts a class and a factory to InjectableBean and routes get through the
 * singleton context, so each factory runs once.
 */
package io.quarkus.vertx.http.runtime.security;

import io.quarkus.arc.Arc;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runner.EmbeddedUsersIdentityProvider;
import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.security.identity.IdentityProvider;
import io.quarkus.security.identity.IdentityProviderManager;
import io.quarkus.security.runtime.AnonymousIdentityProvider;
import io.quarkus.security.runtime.QuarkusIdentityProviderManagerImpl;
import io.quarkus.security.spi.runtime.AuthorizationController;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.util.TypeLiteral;
import javax.inject.Singleton;

/**
 * The beans that the HTTP security handlers look up at request time, as a Quarkus build would
 * generate them. It lives in this package because HttpAuthenticator and HttpAuthorizer take their
 * dependencies through package-private members.
 */
public class HttpSecurityComponentsProvider implements ComponentsProvider {
    /**
     * The anonymous subclass keeps the generic type, so select finds every bean that has an
     * IdentityProvider type, whatever its request type.
     */
    private static final TypeLiteral<IdentityProvider<?>> PROVIDERS = new TypeLiteral<IdentityProvider<?>>() {
    };

    @Override
    public Components getComponents() {
        // No factory runs here; each one runs on its bean's first lookup. The order of this list
        // therefore does not matter, even though the authorizer needs the authenticator.
        return new Components(Arrays.asList(
                new SingletonBean<>(HttpAuthenticator.class, () -> {
                    HttpAuthenticator authenticator = new HttpAuthenticator(
                            Arc.container().select(HttpAuthenticationMechanism.class), Arc.container().select(PROVIDERS));
                    authenticator.identityProviderManager = Arc.container().instance(IdentityProviderManager.class).get();
                    return authenticator;
                }),
                new SingletonBean<>(HttpAuthorizer.class, () -> {
                    HttpAuthorizer authorizer = new HttpAuthorizer(Arc.container().select(HttpSecurityPolicy.class));
                    authorizer.httpAuthenticator = Arc.container().instance(HttpAuthenticator.class).get();
                    authorizer.identityProviderManager = Arc.container().instance(IdentityProviderManager.class).get();
                    authorizer.controller = Arc.container().instance(AuthorizationController.class).get();
                    return authorizer;
                }),
                new SingletonBean<>(QuarkusIdentityProviderManagerImpl.class, () -> {
                    // The anonymous provider is added first, then every IdentityProvider bean. The
                    // executor is read when this bean is first created, not when getComponents
                    // runs.
                    QuarkusIdentityProviderManagerImpl.Builder builder = QuarkusIdentityProviderManagerImpl.builder()
                            .addProvider(new AnonymousIdentityProvider());
                    for (IdentityProvider<?> provider : Arc.container().select(PROVIDERS)) {
                        builder.addProvider(provider);
                    }
                    return builder.setBlockingExecutor(ExecutorRecorder.getCurrent()).build();
                }),
                new SingletonBean<>(AuthorizationController.class, AuthorizationController::new),
                new SingletonBean<>(BasicAuthenticationMechanism.class, () -> (BasicAuthenticationMechanism) ArcRecorder.supplierMap
                        .get("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_97d170e1550eee4afc0af065b78cda302a97674c")
                        .get()),
                new SingletonBean<>(EmbeddedUsersIdentityProvider.class, EmbeddedUsersIdentityProvider::new)),
                Collections.emptyList(), Collections.emptyList(), Collections.emptyMap());
    }

    /**
     * A bean of one class, created once by its factory; its types are the class and its interfaces.
     */
    static final class SingletonBean<T> implements InjectableBean<T> {
        private final Class<T> beanClass;
        private final Supplier<T> factory;

        SingletonBean(Class<T> beanClass, Supplier<T> factory) {
            this.beanClass = beanClass;
            this.factory = factory;
        }

        @Override
        public String getIdentifier() {
            return beanClass.getName();
        }

        @Override
        public Set<Type> getTypes() {
            // The types are the class plus the interfaces it implements directly, with their
            // generics kept, but never its superclass. For example, EmbeddedUsersIdentityProvider
            // gives {EmbeddedUsersIdentityProvider,
            // IdentityProvider<UsernamePasswordAuthenticationRequest>}, which matches PROVIDERS,
            // and QuarkusIdentityProviderManagerImpl is found as IdentityProviderManager only
            // through its interface.
            Set<Type> types = new HashSet<>(Arrays.asList(beanClass.getGenericInterfaces()));
            types.add(beanClass);
            return types;
        }

        @Override
        public Class<? extends Annotation> getScope() {
            return Singleton.class;
        }

        @Override
        public Class<?> getBeanClass() {
            return beanClass;
        }

        @Override
        public T create(CreationalContext<T> creationalContext) {
            // The singleton context calls this only when it holds no instance yet.
            return factory.get();
        }

        @Override
        public T get(CreationalContext<T> creationalContext) {
            // Goes through the singleton context rather than the factory, so repeated lookups
            // return the one stored instance.
            return Arc.container().getActiveContext(Singleton.class).get(this, creationalContext);
        }
    }
}
