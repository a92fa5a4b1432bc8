/*
 * Servlet filter that invalidates an HTTP session holding a Spring security context when the
 * session registry does not know the session's id, and then always passes the request on. Its
 * registry is autowired from the Spring context in init, so init must run before doFilter.
 */
package ru.weldalix.sec.server.session;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.SpringContext;

/**
 * Фильтр предотвращения сохранения Http сессии на диск
 * Инвалидирует сессию с контекстом безопасности, не зарегистрированную в реестре сессий
 */
public class SessionPersistencePreventFilter implements Filter
{
    @Inject
    private SessionRegistryNau sessionRegistry;

    private final Logger LOG = LoggerFactory.getLogger(SessionPersistencePreventFilter.class);

    @Override
    public void destroy()
    {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        // getSession(false) avoids creating a session for requests that have none.
        HttpSession session = ((HttpServletRequest) request).getSession(false);

        // All three conditions must hold; a registered session, or one without a security context,
        // is left untouched.
        if (session != null && sessionRegistry.getSessionInformation(session.getId()) == null && session.getAttribute("SPRING_SECURITY_CONTEXT") != null)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Invalidating session: " + session.getId());
            }
            session.invalidate();
        }
        
        // The chain continues even after invalidation, so the request is still processed, only
        // without that session.
        chain.doFilter(request, response);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException
    {
        // Зависимости фильтра внедряются вручную из контекста Spring
        SpringContext.getInstance().autowireBean(this);
    }
}
