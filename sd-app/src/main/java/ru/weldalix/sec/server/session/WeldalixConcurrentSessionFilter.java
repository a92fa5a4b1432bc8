/*
 * Replaces Spring's concurrent session filter. It ends a session that the registry has flagged as
 * expired or that has been idle at least as long as the servlet session's timeout. For such a
 * session it runs the logout handlers and then answers by request kind: status 420 for POST
 * dispatch and GET deferredjs calls, an HTML page carrying the sessionTimedOut error key for GET
 * admin and operator pages, and otherwise a redirect to the root with error keys in the query. A
 * live session gets its last request time refreshed before the chain continues. A request with no
 * session, or with one the registry does not know, passes straight through.
 */
package ru.weldalix.sec.server.session;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.security.web.authentication.logout.SecurityContextLogoutHandler;
import org.springframework.security.web.session.ConcurrentSessionFilter;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.sec.server.SDAuthenticationEntryPoint;

public class WeldalixConcurrentSessionFilter extends ConcurrentSessionFilter
{
    @Inject
    MessageFacade messages;
    /**
     * Both constructors hand the registry to the parent and also keep it here. doFilter reads only
     * this copy, and setSessionRegistry replaces only this copy.
     */
    private SessionRegistry sessionRegistry;
    private RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();
    private static final String GET_STRING = "GET";
    private static final String POST_STRING = "POST";

    /**
     * The default handler invalidates the HTTP session and clears the security context;
     * setHandlers replaces the whole array.
     */
    private LogoutHandler[] handlers = new LogoutHandler[] {new SecurityContextLogoutHandler()};

    public WeldalixConcurrentSessionFilter(SessionRegistry sessionRegistry)
    {
        super(sessionRegistry);
        this.sessionRegistry = sessionRegistry;
    }

    public WeldalixConcurrentSessionFilter(SessionRegistry sessionRegistry, String expiredUrl)
    {
        super(sessionRegistry, expiredUrl);
        this.sessionRegistry = sessionRegistry;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
        throws IOException, ServletException
    {
        HttpServletRequest request = (HttpServletRequest)req;
        HttpServletResponse response = (HttpServletResponse)res;

        HttpSession session = request.getSession(false);

        if (session != null)
        {
            SessionInformation info = sessionRegistry.getSessionInformation(session.getId());

            if (info != null)
            {
                // The registry flag is checked first, and the idle-time check runs only for
                // sessions that are not already flagged.
                if (info.isExpired() || isSessionExpired(session, info))
                {
                    // Expired - abort processing
                    doLogout(request, response);

                    // Computed before the branches but used only by the final redirect.
                    String targetUrl = determineExpiredUrl(request, info);                    
                    // Matching is by substring of the URI, so any POST whose URI contains
                    // /dispatch gets the bare 420 status instead of a redirect.
                    if (POST_STRING.equals(request.getMethod())
                        && request.getRequestURI().contains("/dispatch"))
                    {
                        anotherSessionRedirect(response);
                        return;
                    }
                    if (GET_STRING.equals(request.getMethod())
                        && request.getRequestURI().contains("/deferredjs"))
                    {
                        anotherSessionRedirect(response);
                        return;
                    }
                    // Any GET whose URI contains /admin or /operator at any position gets an HTML
                    // page built from the save-anchor script with errorKey=sessionTimedOut.
                    if (GET_STRING.equals(request.getMethod()) && (request.getRequestURI().contains("/admin") || request.getRequestURI().contains("/operator")))
                    {
                        String pageBody = SDAuthenticationEntryPoint.getSaveAnchorScript("errorKey=sessionTimedOut");
                        
                        response.addHeader("Content-Type", "text/html; charset=utf-8");
                        response.getWriter().write(pageBody);
                        response.flushBuffer();
                        return;
                    }
                    
                    // Example: a request carrying errorKey=x and no anchor is redirected to
                    // /?errorKey=x.
                    redirectStrategy.sendRedirect(request, response, targetUrl);

                    return;
                } else
                {
                    // Non-expired requests should just pass-through and get
                    // processed as usual
                    sessionRegistry.refreshLastRequest(info.getSessionId());
                }
            }
        }

        // Reached for live sessions and for requests whose session is absent or unknown to the
        // registry.
        chain.doFilter(request, response);
    }

    /**
     * @param handlers The logout handlers to set. Default is
     * <tt>SecurityContextLogoutHandler</tt>.
     */
    public void setHandlers(LogoutHandler[] handlers)
    {
        this.handlers = handlers;
    }

    /**
     * @param redirectStrategy The redirect strategy to use. Defaults to
     * <tt>DefaultRedirectStrategy</tt>.
     */
    public void setRedirectStrategy(RedirectStrategy redirectStrategy)
    {
        this.redirectStrategy = redirectStrategy;
    }

    /**
     * Задает реестр сессий
     */
    public void setSessionRegistry(SessionRegistry sessionRegistry)
    {
        this.sessionRegistry = sessionRegistry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String determineExpiredUrl(HttpServletRequest request, SessionInformation info)
    {                
        String anchor = request.getParameter("anchor");
        String error = request.getParameter("errorKey");
        
        String query = "";
        StringBuilder builder = new StringBuilder();
        
        // The anchor becomes an errorKey only when the message facade has a message under that
        // key; other anchors are dropped.
        if (!StringUtilities.isEmpty(anchor))
        {
            if (messages.hasMessage(anchor))
            {
                builder.append("errorKey").append('=').append(anchor);
            }                     
        }
        
        // Example: with anchor=a known to the facade and errorKey=b, the result is
        // /?errorKey=a&errorKey=b; with anchor=a alone, it is /?errorKey=a&.
        if (builder.length() > 0)
        {
            builder.append('&');
        }
        
        if (!StringUtilities.isEmpty(error))
        {
            builder.append("errorKey").append('=').append(error);
        }
        
        if (builder.length() > 0)
        {
            query = "?" + builder;
        }
        
        // With neither parameter usable, the result is just /.
        return "/" + query;
    }
    
    private void anotherSessionRedirect(HttpServletResponse response) throws IOException
    {
         // Клиенту сообщается об истёкшей сессии кодом 420
         response.setStatus(420);
         // Flushing commits the 420 status with an empty body, and the caller then returns without
         // running the chain.
         response.flushBuffer();
    }
    
    private void doLogout(HttpServletRequest request, HttpServletResponse response)
    {
        // The current authentication is read once and passed to every handler in array order.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        for (LogoutHandler handler : handlers)
        {
            handler.logout(request, response, auth);
        }
    }
    
    private boolean isSessionExpired(HttpSession session, SessionInformation info)
    {
        long currentTime = System.currentTimeMillis();
        long lastRequestTime = info.getLastRequest().getTime();
        // Idle time is in whole seconds, truncated. Example: a last request 90.5 s ago gives 90,
        // which expires a session with a 90 s timeout but not one with 91 s.
        long inactiveInterval = (currentTime - lastRequestTime) / 1000;
        
        int maxInactiveInterval = session.getMaxInactiveInterval();
        
        // A negative timeout means the servlet session never times out, so only the registry flag
        // can expire it.
        if (maxInactiveInterval >= 0)
        {
            return inactiveInterval >= maxInactiveInterval;
        }
        
        return false;
    }
}
