/*
 * Serves one route by hand: it resolves the caller's identity, applies the security check stored
 * for UserResource.me, and builds the response only after that check passes.
 */
package org.kie.kogito.security;

import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.vertx.http.runtime.security.QuarkusHttpUser;
import io.vertx.core.Handler;
import io.vertx.core.http.HttpMethod;
import io.vertx.ext.web.RoutingContext;

import java.lang.reflect.Method;

/**
 * The request handler of the routes: answers GET /me through UserResource, after the security check
 * registered for UserResource.me. Other requests go on to the next route.
 */
public class UserResourceHandler implements Handler<RoutingContext> {
    @Override
    public void handle(RoutingContext routingContext) {
        // Matches exactly, so a POST to /me or a GET to /me/x goes on to the next route.
        if (routingContext.request().method() != HttpMethod.GET || !"/me".equals(routingContext.normalisedPath())) {
            routingContext.next();
            return;
        }
        QuarkusHttpUser.getSecurityIdentity(routingContext, null).subscribe().with(identity -> {
            try {
                Method me = UserResource.class.getMethod("me");
                // Throws when the identity fails the check, as an anonymous caller does with
                // UnauthorizedException; the catch turns that into a failed request before any
                // response is written.
                SecurityCheckRecorder.getStorage().getSecurityCheck(me).apply(identity, me, new Object[0]);
                UserResource resource = new UserResource();
                resource.setSecurityIdentity(identity);
                routingContext.response().putHeader("Content-Type", "application/json").end(resource.me().encode());
            } catch (Exception e) {
                routingContext.fail(e);
            }
        }, routingContext::fail);
    }
}
