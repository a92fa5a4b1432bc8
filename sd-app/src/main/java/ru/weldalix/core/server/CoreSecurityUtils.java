/*
 * Switches the Spring Security identity held in SecurityContextHolder for the current execution.
 * Each auth method builds a token and passes it to setAuthentication, which wraps it in a fresh
 * empty context and installs it through setSecurityContext. setSecurityContext hands back the
 * context it replaced, so every auth method returns the previously active authentication, not the
 * new one. runAsSuperUser uses this pairing to run a task as a super user and then restore the
 * prior identity.
 */
package ru.weldalix.core.server;

import com.google.common.collect.Lists;

import java.util.Collection;

import org.springframework.security.access.intercept.RunAsUserToken;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

import ru.weldalix.sec.server.superuser.SuperUser;

@Component
public class CoreSecurityUtils
{
    public Authentication authAsSuperUser(String userName)
    {
        // The super user gets an empty password and is granted SuperUser.ROLES rather than the
        // authorities it reports itself.
        UserDetails user = new SuperUser(userName, "");
        return authByUserDetails(user, SuperUser.ROLES);
    }

    public Authentication authAsUserKey(UserDetails userDetails, Object additionalDetailsTokens)
    {
        // The user's authorities are copied into a new list, and the class of the currently
        // installed authentication is recorded, so an authentication must already be in place
        // before this call.
        RunAsUserToken authenticationToken = new RunAsUserToken(RUN_AS_USER_KEY, userDetails,
                userDetails.getUsername(), Lists.newArrayList(userDetails.getAuthorities()), getAuthentication()
                        .getClass());
        authenticationToken.setDetails(additionalDetailsTokens);
        return setAuthentication(authenticationToken).getAuthentication();
    }

    public Authentication authByUserDetails(UserDetails details)
    {
        return authByUserDetails(details, details.getAuthorities());
    }

    public Authentication authByUserDetails(UserDetails details, Collection<? extends GrantedAuthority> authorities)
    {
        UsernamePasswordAuthenticationToken authenticationToken = new UsernamePasswordAuthenticationToken(details,
                details.getUsername(), authorities);
        return setAuthentication(authenticationToken).getAuthentication();
    }

    public Authentication getAuthentication()
    {
        return SecurityContextHolder.getContext().getAuthentication();
    }

    public boolean isAuthenticated()
    {
        Authentication existingAuth = getAuthentication();
        // Anonymous tokens are treated as unauthenticated even when they report isAuthenticated as
        // true.
        return existingAuth != null && existingAuth.isAuthenticated()
                && !(existingAuth instanceof AnonymousAuthenticationToken);
    }

    public void runAsSuperUser(String name, Runnable runnable)
    {
        Authentication old = getAuthentication();
        try
        {
            authAsSuperUser(name);
            runnable.run();
        }
        finally
        {
            // Restoring in finally brings back the old authentication even if the task throws; a
            // null old value leaves a context with no authentication.
            setAuthentication(old);
        }
    }

    public SecurityContext setAuthentication(Authentication authentication)
    {
        // A new context is built instead of mutating the current one, so the returned old context
        // stays intact for restoring.
        SecurityContext newContext = SecurityContextHolder.createEmptyContext();
        newContext.setAuthentication(authentication);
        return setSecurityContext(newContext);
    }

    public SecurityContext setSecurityContext(SecurityContext contexts)
    {
        SecurityContext oldContext = SecurityContextHolder.getContext();
        SecurityContextHolder.setContext(contexts);
        return oldContext;
    }

    private static final String RUN_AS_USER_KEY = "RUN_AS_KEY_PLACEHOLDER";
}
