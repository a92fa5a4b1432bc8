/*
 * Adds long-lived cache headers to responses for static resources whose servlet path matches
 * PATTERN, and passes every other request down the chain unchanged. Matching requests are
 * forwarded to the same path through a response wrapper that clears the cache headers again when
 * status 420 is set or sent. The status is checked once more after the forward. The cache lifetime
 * comes from the cacheDays init parameter, read in init before any request.
 */
package ru.weldalix.core.server;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Фильтр для установки параметров кэширования для статических файлов,
 * задаваемых регэкспом. По умолчанию кэш - 30 дней.
 */
public class CacheFilter
    implements
        Filter
{
    /**
     * Matches paths with at least one character after the leading slash that end in .css, .gif,
     * .ico, .jpg or .png, or JavaScript under a deferredjs/<word>/ folder; for example,
     * /app/main.css and /app/deferredjs/abc/1.js match, but /app/main.js does not.
     */
    private static final String CACHABLE_PATTERN =
        "^/.+((/deferredjs/\\w+/.+\\.js)|(\\.(css|gif|ico|jpg|png)))$";

    private static final Pattern PATTERN = Pattern.compile(CACHABLE_PATTERN);

    private static final String CACHE_DAYS_KEY = "cacheDays";

    private static final int DEFAULT_CACHE_DAYS = 30;

    /**
     * Written once in init and read by request threads; volatile makes the written value visible
     * to them.
     */
    private volatile int cacheSeconds;

    @Override
    public void destroy()
    {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {
        if (PATTERN.matcher(((HttpServletRequest)request).getServletPath()).matches())
        {
            final HttpServletResponse httpResponse = (HttpServletResponse)response;
            // The long cast keeps the millisecond product from overflowing int: 30 days is
            // 2,592,000 s, and 1000 times that exceeds Integer.MAX_VALUE.
            httpResponse.setDateHeader("Expires", new Date().getTime() + 1000 * (long)cacheSeconds);
            httpResponse.setHeader("Cache-control", "private, max-age=" + cacheSeconds);
            StatusExposingServletResponse responseWraper = new StatusExposingServletResponse(httpResponse)
            {
                @Override
                public void setStatus(int sc)
                {
                    super.setStatus(sc);
                    // Headers are cleared after the status is recorded; setStatus does not commit
                    // the response, so the change still applies.
                    if (sc == 420)
                    {
                        setNoCacheHeaders(httpResponse);
                    }
                }

                @Override
                public void sendError(int sc)
                    throws IOException
                {
                    // Cache headers are cleared before sendError, because sendError commits the
                    // response and later header changes would not reach the client.
                    if (sc == 420)
                    {
                        setNoCacheHeaders(httpResponse);
                    }
                    super.sendError(sc);
                }

                @Override
                public void sendError(int sc, String msg)
                    throws IOException
                {
                    if (sc == 420)
                    {
                        setNoCacheHeaders(httpResponse);
                    }
                    super.sendError(sc, msg);
                }
            };
            // The request is forwarded, not passed down the chain, so the wrapper can expose the
            // status; cache headers are set before the response is committed.
            request.getRequestDispatcher(((HttpServletRequest)request).getServletPath()).forward(request, responseWraper);

            if (responseWraper.getStatus() == 420)
            {
                // ответ со статусом 420 не кэшируем
                setNoCacheHeaders(httpResponse);
            }
        }
        else
        {
            chain.doFilter(request, response);
        }
    }

    private static void setNoCacheHeaders(HttpServletResponse r)
    {
        r.setDateHeader("Expires", 0L);
        r.setHeader("Cache-control", "no-cache");
        r.setHeader("Pragma", "No-cache");
    }

    @Override
    public void init(FilterConfig filterConfig)
        throws ServletException
    {
        String cacheDaysParam = filterConfig.getInitParameter(CACHE_DAYS_KEY);

        // Days are converted to seconds, so the default 30 gives 2,592,000; a non-numeric
        // cacheDays makes Integer.parseInt throw NumberFormatException during init.
        this.cacheSeconds =
            (cacheDaysParam == null ? DEFAULT_CACHE_DAYS : Integer.parseInt(cacheDaysParam)) * 86400;
    }

}
