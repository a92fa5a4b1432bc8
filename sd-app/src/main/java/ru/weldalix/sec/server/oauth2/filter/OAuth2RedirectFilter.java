/*
 * Wraps the OAuth2 client context filter so it only handles operator pages and the login callback
 * path, with the same path pattern as the processing filter. For those requests it works out the
 * address the OAuth2 flow should come back to. That is a fixed login callback, or the base URL
 * joined with the session's face path. When the client has to send the user to the provider, a
 * redirect enhancer obtained from a script module runs before the parent builds and sends the
 * redirect.
 */
package ru.weldalix.sec.server.oauth2.filter;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.inject.Inject;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.oauth2.client.filter.OAuth2ClientContextFilter;
import org.springframework.security.oauth2.client.resource.UserRedirectRequiredException;
import org.springframework.security.web.util.matcher.RegexRequestMatcher;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.FormLoginUtils;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.sec.server.HasEnabledFilter;
import ru.weldalix.sec.server.LoginServlet;
import ru.weldalix.sec.server.oauth2.OAuth2Configuration;

@Component ("oAuth2RedirectFilter")
public class OAuth2RedirectFilter extends OAuth2ClientContextFilter implements HasEnabledFilter
{

    @Inject
    private ScriptService scriptService;
    @Inject
    private CoreSecurityUtils securityUtils;

    @Inject
    private OAuth2Configuration oauth2Config;

    // Base URL from the baseurl property; both return addresses below start with it.
    @Value ("${baseurl}")
    private String baseUrl;

    /**
     * Конструктор
     */
    public OAuth2RedirectFilter()
    {
        setRedirectStrategy(new OAuth2RedirectStrategy());
    }

    @Override
    public void doFilter(ServletRequest servletRequest,ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException
    {
        RegexRequestMatcher matcher = new RegexRequestMatcher("(/oauth2/login|/operator).*", null);
        // Requests outside the two path patterns bypass the parent, so no current URI is computed
        // and redirect exceptions are not caught for them.
        if (!matcher.matches((HttpServletRequest)servletRequest))
        {
            chain.doFilter(servletRequest, servletResponse);
            return;
        }
        super.doFilter(servletRequest, servletResponse, chain);
    }

    @Override
    public boolean isEnabled()
    {
        return oauth2Config.isEnabled();
    }

    @Override
    @SuppressWarnings ("nls")
    protected String calculateCurrentUri(HttpServletRequest request) throws UnsupportedEncodingException
    {
        if (request.getRequestURI().contains("/oauth2/login"))
        {
            // The login callback always returns the fixed address with its query dropped, so the
            // return address does not change between attempts.
            return baseUrl + "/oauth2/login";
        }
        String face = (String)request.getSession().getAttribute(LoginServlet.FACE_KEY);
        // The face is set up only when neither a face nor an authentication exists; an
        // authenticated session with no face keeps its empty face.
        if (StringUtilities.isEmpty(face) && securityUtils.getAuthentication() == null)
        {
            FormLoginUtils.initFace(request);
        }
        // A face still absent after that adds nothing, giving just baseUrl.
        return baseUrl + Strings.nullToEmpty((String)request.getSession().getAttribute(LoginServlet.FACE_KEY));
    }

    @Override
    protected void redirectUser(UserRedirectRequiredException e, HttpServletRequest request,HttpServletResponse response) throws IOException
    {
        // A new enhancer is fetched from the script module on each redirect.
        OAuth2RedirectEnhancer redirectEnhancer = (OAuth2RedirectEnhancer)scriptService.execute(new Script("modules.oAuth2.getRedirectEnhancer()"));
        redirectEnhancer.enhance(e, request, response);
        super.redirectUser(e, request, response);
    }

    // Script-supplied hook that can act on the redirect exception, request and response before the
    // user is redirected.
    public static interface OAuth2RedirectEnhancer
    {
        void enhance(UserRedirectRequiredException e, HttpServletRequest request, HttpServletResponse response);
    }

}
