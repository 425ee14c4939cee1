/*
 * Builds a JSON object holding the caller's principal name and roles, taken from the identity set
 * before me is called.
 */
package org.kie.kogito.security;

import io.quarkus.security.identity.SecurityIdentity;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;

/**
 * The resource that the security checks guard: it tells the caller their name and roles.
 */
public class UserResource {
    private SecurityIdentity securityIdentity;

    public UserResource() {
    }

    public void setSecurityIdentity(SecurityIdentity securityIdentity) {
        this.securityIdentity = securityIdentity;
    }

    public JsonObject me() {
        // setSecurityIdentity must be called first or this throws NullPointerException; the roles
        // keep the iteration order of the identity's set.
        return new JsonObject().put("name", securityIdentity.getPrincipal().getName())
                .put("roles", new JsonArray(new ArrayList<>(securityIdentity.getRoles())));
    }
}
