/*
 * Servlet filter that runs the rest of the chain and, if a RedirectException escapes from it,
 * redirects the client to the URL the exception carries. It reports itself as always enabled. Its
 * init and destroy do nothing.
 */
package ru.weldalix.sec.server.redirect;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.stereotype.Component;

import ru.weldalix.sec.server.HasEnabledFilter;

/**
 * Перехватывает {@link RedirectException}, брошенное дальше по цепочке фильтров, и перенаправляет
 * пользователя по адресу из исключения
 */
@Component("redirectFilter")
public class RedirectFilter implements HasEnabledFilter
{
    /**
     * Spring's default strategy prefixes a relative URL with the request's context path before
     * redirecting.
     */
    private final RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();

    @Override
    public void destroy()
    {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException
    {
        try
        {
            // Only RedirectException is caught here; any other exception thrown downstream
            // propagates unchanged.
            chain.doFilter(request, response);
        }
        catch (RedirectException e)
        {
            // The casts rely on the filter running in an HTTP servlet container.
            redirectStrategy.sendRedirect((HttpServletRequest)request, (HttpServletResponse)response, e.getUrl());
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException
    {
    }

    @Override
    public boolean isEnabled()
    {
        // Always true, so this filter cannot be switched off through the enabled flag.
        return true;
    }
}
