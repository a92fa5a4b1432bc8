/*
 * Decides how a request without authentication is answered. It first saves the requested interface
 * and anchor in the session so they can be restored after login. It then does one of four things:
 * redirects to the login page with an error key; hands the request to the delegate entry point
 * (SPNEGO or MainEntryPoint); sends REST calls to a warning; or returns a page whose script reads
 * the browser-side fragment and reloads with it as the anchor parameter. That reload makes the
 * second request carry the anchor, so it takes the delegate branch. The delegate is fixed once by
 * setEntryPoint from the authenticators property.
 */
package ru.weldalix.sec.server;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.FormLoginUtils;
import ru.weldalix.sec.server.session.SessionRegistryNau;

@Component("authEntryPoint")
public class SDAuthenticationEntryPoint implements AuthenticationEntryPoint
{
    private static final Logger LOG = LoggerFactory.getLogger(SDAuthenticationEntryPoint.class);

    /**
     * The script is split in two so that getSaveAnchorScript can insert extra query parameters
     * between '?' and 'anchor='. If the URL contains 'download?uuid=file', everything from there
     * on becomes the anchor; otherwise the hash without its '#' is used, because the fragment
     * never reaches the server.
     */
    private static final String SAVE_ANCHOR_SCRIPT_PART1 = 
        "<html>\n" +
        "  <head>\n" +
        "    <meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">" +
        "  </head>\n" +
        "  <script>\n" +
        "    var docLocation = self.document.location;\n" +
        "    var anchor = docLocation.hash;\n" +
        "    var downloadIndex = docLocation.href.indexOf('download?uuid=file') ;\n" +
        "    if (downloadIndex > -1) anchor = docLocation.href.substring(downloadIndex);\n" +
        "    else if (anchor && anchor.length > 0) anchor = anchor.substring(1);\n" +
        "    window.location.href = '?";
    private static final String SAVE_ANCHOR_SCRIPT_PART2 = 
        "anchor=' + anchor;\n" +
        "  </script>\n" +
        "<html>\n";

    /**
     * Возвращает html для редиректа при сохранении анкора
     * ?A=123&anchor=7456
     * 
     * @param urlParams
     *          параметры редиректа
     */
    public static String getSaveAnchorScript(String... urlParams)
    {
        // Each parameter is followed by '&': getSaveAnchorScript("A=123") gives '?A=123&anchor=' +
        // anchor, and with no arguments the URL is just '?anchor=' + anchor.
        StringBuilder params = new StringBuilder();
        for(String urlParam: urlParams)
        {
            params.append(urlParam);
            params.append('&');
        }

        return  SAVE_ANCHOR_SCRIPT_PART1 + params + SAVE_ANCHOR_SCRIPT_PART2;
    }

    /**
     * Проверяет наличие анкора в реквесте. То есть задан ли анкор при вызове ссылки, или прячется в сессии.
     */
    public static boolean isRequestHasAnchor(HttpServletRequest request)
    {
        // An anchor counts as present when it is in the query or already kept in the session, for
        // example after commence stored it there.
        return request.getParameterMap().containsKey("anchor")
                || request.getSession() != null && request.getSession().getAttribute("anchor") != null;
    }

    /** Ресурс для точки входа */
    AuthenticationEntryPoint entryPoint;

    /** Реестр активных сессий */
    @Inject
    SessionRegistryNau sessionRegistry;

    /**
     * DefaultRedirectStrategy prefixes the context path to the '/?...' targets built below before
     * sending the redirect.
     */
    private RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();

    /**
     * Обеспечивает перенаправление на страницу входа
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
                         AuthenticationException authException) throws IOException, ServletException
    {
        // кладем интерфейс (face) в сессию, для того, чтобы обеспечить его восстановление после логина
        FormLoginUtils.initFace(request);
        // кладем анкор в сессию, для того, чтобы обеспечить восстановление, переданного анкора, после логина
        FormLoginUtils.putAnchorToSession(request);

        // Order matters: an errorKey parameter wins over every other case, so a request already
        // sent to the error page is not bounced again. Only after that is the anchor checked.
        if(isAuthError(request))
        {
            sentRedirectToAuthError(request, response);
        }
         // если анкор уже получен, то запрашивать его повторно не нужно
        else if (isRequestHasAnchor(request))
        {
            // The delegate is reached only once the anchor is known, so the anchor survives the
            // SPNEGO or reload step and can be restored after login.
            entryPoint.commence(request, response, authException);
        }
        else if(isChangeMode(request))
        {
            // A GET that switches between the admin and operator interfaces goes to the session
            // error page instead of the anchor request.
            sentRedirectToAuthError(request, response);
        }
        // если сервис rest и при этом entryPoint не является SpnegoEntryPoint, то перенаправляем на ошибку
        else if(isRestService(request) && !(entryPoint instanceof SpnegoEntryPoint))
        {
            // A REST call cannot run the anchor script, so without SPNEGO it gets a redirect
            // carrying warningMessage=restServiceFailture.
            sentRedirectToRestServiceFailture(request, response);
        } 
        else
        {
            // The browser runs the returned script and comes back with ?anchor=..., and that
            // request then satisfies isRequestHasAnchor.
            response.setStatus(420);
            LOG.debug("Request anchor");
            response.addHeader("Content-Type", "text/html; charset=utf-8");
            String anchorScript = getSaveAnchorScript();
            response.getWriter().write(anchorScript);
            response.flushBuffer();
        }
    }

    protected boolean isAuthError(HttpServletRequest request)
    {
        return request.getParameterMap().containsKey("errorKey");
    }

    protected boolean isChangeMode(HttpServletRequest request)
    {
        // Only GET requests qualify; POST or any other method is never treated as an interface
        // switch.
        if(!"GET".equals(request.getMethod()))
        {
            return false;
        }
        String referrer = request.getHeader("referer");
        String uri = request.getRequestURI();
        String admin = "/admin";
        String operator = "/operator";
        // True when the referer contains /admin and the URI contains /operator, or the reverse,
        // ignoring case. For example, a referer ending in /sd/admin/ with URI /sd/operator/
        // matches.
        return  StringUtilities.containsIgnoreCaseSafe(referrer, admin) && StringUtilities.containsIgnoreCaseSafe(uri, operator)
                || StringUtilities.containsIgnoreCaseSafe(uri, admin) && StringUtilities.containsIgnoreCaseSafe(referrer, operator);
    }

    /** Перенаправляет реквест на страницу с ошибкой аутентификации */
    protected void sentRedirectToAuthError(HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {
        // Without a sessionTerminated parameter the key is sessionTimedOut. For example,
        // ?sessionTerminated=1&anchor=x gives /?errorKey=sessionTerminated&anchor=x.
        StringBuilder params = new StringBuilder().append("errorKey").append('=')
                .append(request.getParameter("sessionTerminated") == null
                        ? "sessionTimedOut"
                        : "sessionTerminated");
        if(request.getParameter("anchor") != null)
        {
            params.append('&').append("anchor").append('=').append(request.getParameter("anchor"));
        }
        redirectStrategy.sendRedirect(request, response, "/?" + params);
    }

    /** Перенаправляет реквест на страницу с ошибкой авторизации для rest-service */
    protected void sentRedirectToRestServiceFailture(HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {
        StringBuilder params = new StringBuilder().append("warningMessage").append('=')
                .append("restServiceFailture");
        redirectStrategy.sendRedirect(request, response, "/?" + params);
    }

    @Inject
    protected void setEntryPoint(@Value("${ru.weldalix.core.authentication.authenticators}")
             String secAuthenticators, SpnegoEntryPoint spnegoEntryPoint, MainEntryPoint mainEntryPoint)
    {
        // This is a plain substring test on the property: any value containing the SPNEGO enum
        // name selects spnegoEntryPoint; otherwise MainEntryPoint becomes the delegate.
        entryPoint = secAuthenticators.contains(AuthenticatorType.SPNEGO.name()) ? spnegoEntryPoint : mainEntryPoint;
    }

    private boolean isRestService(HttpServletRequest request)
    {
        // Matches any URI that contains services/rest anywhere in its path.
        return request.getRequestURI().contains("services/rest");
    }
}
