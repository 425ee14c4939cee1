/*
 * Runs the security-check startup task on a fresh context. It then looks up the check stored for
 * each method and applies it to an anonymous identity and to an authenticated user with the role
 * user, expecting either no exception or the given one. Methods are the lookup keys, so the test
 * also shows which methods the task registers.
 */
package io.quarkus.deployment.steps;

import static org.junit.jupiter.api.Assertions.assertThrows;

import io.quarkus.runtime.StartupContext;
import io.quarkus.security.ForbiddenException;
import io.quarkus.security.UnauthorizedException;
import io.quarkus.security.identity.SecurityIdentity;
import io.quarkus.security.identity.request.AnonymousAuthenticationRequest;
import io.quarkus.security.runtime.AnonymousIdentityProvider;
import io.quarkus.security.runtime.QuarkusPrincipal;
import io.quarkus.security.runtime.QuarkusSecurityIdentity;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor;
import io.quarkus.security.runtime.interceptor.DenyAllInterceptor;
import io.quarkus.security.runtime.interceptor.PermitAllInterceptor;
import io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor;

import java.lang.reflect.Method;

import javax.interceptor.InvocationContext;

import org.junit.jupiter.api.Test;
import org.kie.kogito.security.UserResource;

class SecurityChecksTest {
    /**
     * Built by the anonymous provider, blocking until the identity is ready.
     */
    private static final SecurityIdentity ANONYMOUS = new AnonymousIdentityProvider()
            .authenticate(AnonymousAuthenticationRequest.INSTANCE, null).await().indefinitely();
    /**
     * Authenticated but holding only the role user, so a check this identity fails throws
     * ForbiddenException rather than UnauthorizedException.
     */
    private static final SecurityIdentity ALICE = QuarkusSecurityIdentity.builder()
            .setPrincipal(new QuarkusPrincipal("alice")).addRole("user").build();

    @Test
    void eachListedMethodGetsItsCheck() throws Exception {
        // Registers the checks that are looked up below, so it must run before any lookup.
        new SecurityProcessor$gatherSecurityChecks_364299317().deploy(new StartupContext());
        // authenticated
        check(UserResource.class.getMethod("me"), UnauthorizedException.class, null);
        check(UserResource.class.getMethod("setSecurityIdentity", SecurityIdentity.class), UnauthorizedException.class, null);
        check(intercept(AuthenticatedInterceptor.class), UnauthorizedException.class, null);
        // denyAll, permitAll, and rolesAllowed for the role "" that no caller has
        check(intercept(DenyAllInterceptor.class), UnauthorizedException.class, ForbiddenException.class);
        check(intercept(PermitAllInterceptor.class), null, null);
        check(intercept(RolesAllowedInterceptor.class), UnauthorizedException.class, ForbiddenException.class);
    }

    private static Method intercept(Class<?> interceptor) throws NoSuchMethodException {
        return interceptor.getMethod("intercept", InvocationContext.class);
    }

    /**
     * Passing null means the identity must pass; for example, check(me,
     * UnauthorizedException.class, null) expects the anonymous call to throw and the call for
     * alice to pass.
     */
    private static void check(Method method, Class<? extends Exception> anonymous, Class<? extends Exception> alice) {
        apply(method, ANONYMOUS, anonymous);
        apply(method, ALICE, alice);
    }

    private static void apply(Method method, SecurityIdentity identity, Class<? extends Exception> expected) {
        Runnable apply = () -> SecurityCheckRecorder.getStorage().getSecurityCheck(method).apply(identity, method, new Object[0]);
        // With no expected exception the check runs directly, so any exception it throws fails the
        // test.
        if (expected == null) {
            apply.run();
        } else {
            assertThrows(expected, apply::run);
        }
    }
}
