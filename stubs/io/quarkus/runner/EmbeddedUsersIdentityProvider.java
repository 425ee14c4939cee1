/*
 * Checks username and password requests against a password read from MicroProfile Config under the
 * user's name, and fails if the user is missing or the password differs. On success it builds an
 * identity with any roles configured for that user.
 */
package io.quarkus.runner;

import io.quarkus.security.AuthenticationFailedException;
import io.quarkus.security.identity.AuthenticationRequestContext;
import io.quarkus.security.identity.IdentityProvider;
import io.quarkus.security.identity.SecurityIdentity;
import io.quarkus.security.identity.request.UsernamePasswordAuthenticationRequest;
import io.quarkus.security.runtime.QuarkusPrincipal;
import io.quarkus.security.runtime.QuarkusSecurityIdentity;
import io.smallrye.mutiny.Uni;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;

import java.util.Arrays;
import java.util.Optional;

/**
 * Stand-in for the program's sign-in service (an OIDC server, which can't be had here): a user store
 * for Basic authentication, read from quarkus.security.users.embedded.users.NAME=PASSWORD and
 * quarkus.security.users.embedded.roles.NAME=r1,r2.
 */
public class EmbeddedUsersIdentityProvider implements IdentityProvider<UsernamePasswordAuthenticationRequest> {
    private static final String USERS = "quarkus.security.users.embedded.users.";
    private static final String ROLES = "quarkus.security.users.embedded.roles.";

    @Override
    public Class<UsernamePasswordAuthenticationRequest> getRequestType() {
        return UsernamePasswordAuthenticationRequest.class;
    }

    @Override
    public Uni<SecurityIdentity> authenticate(UsernamePasswordAuthenticationRequest request,
            AuthenticationRequestContext context) {
        Config config = ConfigProvider.getConfig();
        String name = request.getUsername();
        Optional<String> password = config.getOptionalValue(USERS + name, String.class);
        if (!password.isPresent() || !Arrays.equals(password.get().toCharArray(), request.getPassword().getPassword())) {
            return Uni.createFrom().failure(new AuthenticationFailedException());
        }
        QuarkusSecurityIdentity.Builder identity = QuarkusSecurityIdentity.builder().setPrincipal(new QuarkusPrincipal(name));
        config.getOptionalValue(ROLES + name, String[].class).ifPresent(roles -> Arrays.stream(roles).forEach(identity::addRole));
        return Uni.createFrom().item(identity.build());
    }
}
