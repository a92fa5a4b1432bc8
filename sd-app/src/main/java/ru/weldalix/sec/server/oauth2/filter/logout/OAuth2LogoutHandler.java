/*
 * Delegates logout to a handler that a script module returns on each call. A RedirectException is
 * passed on without logging. Any other error is logged and rethrown, so the logout filter does not
 * go on quietly.
 */
package ru.weldalix.sec.server.oauth2.filter.logout;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.sec.server.redirect.RedirectException;

@Component ("oAuth2LogoutHandler")
public class OAuth2LogoutHandler implements LogoutHandler
{
    private static final Logger LOG = LoggerFactory.getLogger(OAuth2LogoutHandler.class);

    @Inject
    private ScriptService scriptService;

    @Override
    public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
    {
        try
        {
            // The handler is fetched again on every logout, so changes to the script take effect
            // without a restart.
            LogoutHandler delegate = (LogoutHandler)scriptService.execute(new Script("modules.oAuth2.getLogoutHandler()"));
            delegate.logout(request, response, authentication);
        }
        catch (RedirectException e)
        {
            // Rethrown without logging; the code treats a redirect as an expected way for logout
            // to end.
            throw e;
        }
        catch (Throwable e)
        {
           LOG.error("OAuth2 Logout error! " + e.getMessage(), e);
           throw e;
        }
    }

}
