/*
 * Runs the OAuth2 login step for the login callback path and for operator pages, then signs the
 * user in locally. Before an operator page is handled, the browser's URL fragment has to be stored
 * in the session; while it is missing, the filter sends a small page that moves the fragment into
 * an anchor query parameter and reloads. After that, a script module exchanges the request for a
 * username. The username is resolved through the superuser or employee user-details service and
 * put into the security context. Users who are already signed in pass straight through on every
 * path except the login callback.
 */
package ru.weldalix.sec.server.oauth2.filter;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.client.OAuth2ClientContext;
import org.springframework.security.oauth2.client.http.AccessTokenRequiredException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.util.matcher.RegexRequestMatcher;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.FormLoginUtils;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.sec.server.HasEnabledFilter;
import ru.weldalix.sec.server.employee.EmployeeUserDetailsService;
import ru.weldalix.sec.server.oauth2.OAuth2Configuration;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

@SuppressWarnings ("nls")
public class OAuth2ClientAuthenticationProcessingFilter extends AbstractAuthenticationProcessingFilter implements HasEnabledFilter
{
    // Browser page sent while the session holds no anchor. It takes the fragment after '#', if
    // there is one, adds it as an anchor query parameter, and navigates to the same path with the
    // rebuilt query. The next request then carries the anchor parameter.
    private final String SAVE_ANCHOR_SCRIPT = "<html>\n"
            + "  <head>\n"
            + "    <meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">"
            + "  </head>\n"
            + "    <script>\n"
            + "    var anchor = self.document.location.hash;\n"
            + "    var url = window.location.href;\n"
            + "    if (anchor && anchor.length > 0) {\n"
            + "        anchor = anchor.substring(1);\n"
            + "        url = url.substring(0, url.indexOf('#'));\n"
            + "    }\n"
            + "    if (url.indexOf('?') > -1){\n"
            + "        url += '&anchor=' + anchor\n"
            + "    }else{\n"
            + "         url += '?anchor=' + anchor\n"
            + "    }\n"
            + "    var newpath = window.location.pathname + url.substring(url.indexOf('?'));"
            + "    window.location.href = newpath;\n"
            + "    </script>\n"
            + "</html>\n";

    @Inject
    private CoreSecurityUtils securityUtils;

    @Inject
    private SuperUserDetailsService superUserDetailsService;

    @Inject
    private EmployeeUserDetailsService employeeUserDetailService;

    @Inject
    private ScriptService scriptService;

    @Inject
    private OAuth2Configuration oauth2Config;

    @Inject
    private OAuth2ClientContext oauth2ClientContext;

    /**
     * Конструктор
     * @param defaultFilterProcessesUrl - путь для авторизации
     */
    protected OAuth2ClientAuthenticationProcessingFilter(String defaultFilterProcessesUrl)
    {
        super(defaultFilterProcessesUrl);
        // Replaces the matcher built from the constructor argument, so only paths matching this
        // regex are handled, for any HTTP method.
        setRequiresAuthenticationRequestMatcher(new RegexRequestMatcher("(/oauth2/login|/operator).*", null));
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws
            AuthenticationException, IOException, ServletException
    {
        String requestURI = request.getRequestURI();
        // Only operator pages need the anchor; the login callback goes straight to token handling.
        if (!requestURI.contains("/oauth2/login"))
        {
            if (request.getParameter("anchor") != null)
            {
                FormLoginUtils.putAnchorToSession(request);
            }
            // Still no anchor after the parameter check means this is the first visit: send the
            // fragment-saving page instead of authenticating.
            if (request.getSession().getAttribute("anchor") == null)
            {
                response.addHeader("Content-Type", "text/html; charset=utf-8");
                response.getWriter().write(SAVE_ANCHOR_SCRIPT);
                response.setStatus(420);
                response.flushBuffer();
                // A null result tells the superclass that authentication is not finished, so it
                // neither continues the chain nor calls the success or failure handlers; the
                // response written above is what the browser gets.
                return null;
            }
        }

        // Script parameters: a REST template bound to the injected OAuth2 client context, plus the
        // raw request and response.
        Map<String, Object> params = CollectionUtils.map("restTemplate", oauth2Config.oAuth2RestTemplate(oauth2ClientContext),
                "request", request,
                "response", response);

        // The script module does the OAuth2 work and must return the username as a String; any
        // other type fails at this cast.
        String username = (String)scriptService.execute(new Script("modules.oAuth2.attemptAuthentication(restTemplate, request, response)"), params);
        securityUtils.authByUserDetails(getUserDetails(username));

        // The authentication just stored by authByUserDetails becomes the result, which the
        // superclass passes to its success handling.
        return securityUtils.getAuthentication();
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException
    {
        // An authenticated user on an operator page skips this filter entirely, so the OAuth2 flow
        // runs only when it is needed.
        if (skipFilter(req))
        {
            chain.doFilter(req, res);
            return;
        }
        super.doFilter(req, res, chain);
    }

    @Override
    public boolean isEnabled()
    {
        return oauth2Config.isEnabled();
    }

    @Override
    protected void unsuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException failed) throws IOException, ServletException
    {
        // Rethrown so the exception leaves this filter rather than going to the failure handler.
        // Every other failure clears the context and goes through the superclass handling.
        if (failed instanceof AccessTokenRequiredException)
        {
            throw failed;
        }

        super.unsuccessfulAuthentication(request, response, failed);
    }

    /**
     * Загружает данные пользователя через подходящий для него UserDetailsService
     */
    private UserDetails getUserDetails(String username)
    {
        // Superusers are checked first; any other name is loaded by the employee service.
        UserDetailsService service = superUserDetailsService.hasSuperUser(username) ? superUserDetailsService
                : employeeUserDetailService;
        return service.loadUserByUsername(username);
    }
    
    private boolean skipFilter(ServletRequest req)
    {
        String requestURI = ((HttpServletRequest)req).getRequestURI();
        // The login callback path is never skipped, even for a user who is already signed in.
        return !requestURI.contains("/oauth2/login") && securityUtils.isAuthenticated();
    }
}
