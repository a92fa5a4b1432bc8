package ru.weldalix.core.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Фильтр для обработки HEAD и GET запросов, исходящих от приложений Microsoft Office.
 */
public class MSOfficeFilter implements Filter
{
    /**
     * Shared by every instance and read on each request; volatile so a change made by setEnabled
     * in one thread is seen by request threads without locking.
     */
    private static volatile boolean enabled = false;

    public MSOfficeFilter()
    {
    }

    /**
     * Меняет режим работы фильтра во время исполнения.
     *
     * @param value true - включить, false - выключить
     */
    public static void setEnabled(boolean value)
    {
        enabled = value;
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
                                                        FilterChain chain) throws IOException, ServletException
    {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        // Matching requests are answered here and never reach the rest of the chain; everything
        // else passes through unchanged.
        if(isMSODiscovering(httpRequest))
        {
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            // An Expires date of 0 plus no-cache headers keep clients and proxies from caching the
            // probe answer.
            httpResponse.setDateHeader("Expires", 0);
            httpResponse.setHeader("Cache-control", "no-cache");
            httpResponse.setHeader("Pragma", "No-cache");
            httpResponse.setStatus(HttpServletResponse.SC_OK);

            PrintWriter writer = httpResponse.getWriter();
            writer.write("OK");

            // Flushing commits the response, so nothing later in this request can change its
            // status or headers.
            response.flushBuffer();
        }
        else
        {
            chain.doFilter(request, response);
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException
    {
        // Without a Spring web context the flag keeps its current value; a missing or non-"true"
        // property turns the filter off.
        WebApplicationContext ctx = WebApplicationContextUtils
                .getWebApplicationContext(filterConfig.getServletContext());
        if(ctx != null)
        {
            enabled = Boolean.parseBoolean(ctx.getBean(SpringPropertyPlaceholderConfigurer.class)
                    .getProperty("ru.weldalix.msofficefilter.enabled"));
        }
    }

    /**
     * Определяет запрос как исходящий от приложений Microsoft Office: HEAD или GET запрос, у которого User-Agent
     * содержит "office", "excel" или "word". Такие запросы получают пустой ответ "OK" без передачи дальше по цепочке.
     *
     * @param request - запрос
     * @return true - запрос, нужно обрабатывать особым образом, иначе false
     */
    private boolean isMSODiscovering(HttpServletRequest request)
    {
        if(!enabled)
        {
            return false;
        }
        // A request with no method or no User-Agent is never intercepted.
        if(request.getMethod() != null && request.getHeader("User-Agent") != null)
        {
            // Comparison is case-insensitive, so "Microsoft Office Word" matches through "office"
            // and also through "word".
            String method = request.getMethod().toLowerCase();
            String userAgent = request.getHeader("User-Agent").toLowerCase();
            return ("head".equals(method) || "get".equals(method))
                    && (userAgent.contains("office") || userAgent.contains("excel") || userAgent.contains("word"));
        }
        return false;
    }
}
