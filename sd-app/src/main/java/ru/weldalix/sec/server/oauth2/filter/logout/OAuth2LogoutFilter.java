/*
 * Ends both the OAuth2 session and the local session on the logout path. The script-driven handler
 * runs first, and the security context is cleared after it. Afterwards the user goes to the
 * address in the target_url parameter, but only if that address points to this server. Any other
 * target falls back to the default target URL.
 */
package ru.weldalix.sec.server.oauth2.filter.logout;

import java.net.URI;
import java.net.URISyntaxException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.authentication.logout.LogoutFilter;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.security.web.authentication.logout.SecurityContextLogoutHandler;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;
import org.springframework.security.web.util.matcher.RegexRequestMatcher;
import org.springframework.stereotype.Component;

import ru.weldalix.sec.server.HasEnabledFilter;
import ru.weldalix.sec.server.oauth2.OAuth2Configuration;

/**
 * Выход из SSO OAuth2 по URI "/oauth2/logout"
 */
@Component ("oAuth2LogoutFilter")
public class OAuth2LogoutFilter extends LogoutFilter implements HasEnabledFilter
{
    @Inject
    private OAuth2Configuration oAuth2Config;

    @Inject
    @SuppressWarnings ("boxing")
    public OAuth2LogoutFilter(@Named ("oAuth2LogoutHandler") OAuth2LogoutHandler oAuth2LogoutHandler)
    {
        // LogoutFilter calls its handlers in the order given, so the OAuth2 logout runs before the
        // local security context is cleared.
        super(getLogoutSuccessHandler(), oAuth2LogoutHandler, new SecurityContextLogoutHandler());
        setLogoutRequestMatcher(new RegexRequestMatcher("/oauth2/logout.*", null));
    }

    private static LogoutSuccessHandler getLogoutSuccessHandler()
    {
        SimpleUrlLogoutSuccessHandler logoutSuccessHandler = new SimpleUrlLogoutSuccessHandler()
        {
            @Override
            protected String determineTargetUrl(HttpServletRequest request, HttpServletResponse response)
            {
                String targetUrl = super.determineTargetUrl(request, response);
                // A target that fails the locality check is replaced by the default target URL
                // rather than followed.
                return isLocalUrl(targetUrl, request) ? targetUrl : getDefaultTargetUrl();
            }
        };
        logoutSuccessHandler.setTargetUrlParameter("target_url");
        // Set to false so the target_url parameter is read at all; otherwise the default target
        // would always be used.
        logoutSuccessHandler.setAlwaysUseDefaultTargetUrl(false);
        return logoutSuccessHandler;
    }

    private static boolean isLocalUrl(String url, HttpServletRequest request)
    {
        try
        {
            URI uri = new URI(url);
            // A path with no scheme and no host counts as local. For example, "/sd/operator"
            // passes here, but "//other/x" has a host and falls through to the scheme test, which
            // it fails.
            if (uri.getScheme() == null && uri.getRawAuthority() == null)
            {
                return true;
            }
            // Only http or https with the same host name, ignoring case, is accepted; ports are
            // not compared.
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && request.getServerName().equalsIgnoreCase(uri.getHost());
        }
        catch (URISyntaxException e)
        {
            return false;
        }
    }

    @Override
    public boolean isEnabled()
    {
        return oAuth2Config.isEnabled();
    }
}
