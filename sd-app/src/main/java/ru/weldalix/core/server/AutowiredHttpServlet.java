package ru.weldalix.core.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Сервлет, поля которого (@Inject) заполняются бинами контекста Spring при инициализации.
 */
public class AutowiredHttpServlet extends HttpServlet
{
    public static final Logger LOG = LoggerFactory.getLogger(AutowiredHttpServlet.class);

    private static final long serialVersionUID = 1L;

    @Override
    public void init() throws ServletException
    {
        // super.init runs first so the servlet config is set before injection. Injection happens
        // once per servlet instance, so injected beans are shared by all requests, and the Spring
        // context must be up before the container initializes this servlet.
        super.init();
        SpringContext.getInstance().autowireBean(this);
    }

    /**
     * Запрещает кэширование ответа. По HTTPS вместо no-cache передаётся must-revalidate, чтобы
     * браузеры, не сохраняющие некэшируемые ответы, могли скачать вложение.
     */
    protected void addNoCacheHeaders(HttpServletRequest request, HttpServletResponse response)
    {
        // Zero is the epoch, so the response counts as already expired.
        response.setDateHeader("Expires", 0L);
        if (request.isSecure())
        {
            response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
            response.setHeader("Pragma", "public");
        }
        else
        {
            response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
            response.setHeader("Pragma", "no-cache");
        }
    }

    /**
     * Отвечает ошибкой запроса с указанным сообщением.
     */
    protected void setError(HttpServletResponse response, String message) throws IOException
    {
        // Logged before sending. After sendError the response is committed, and the caller must
        // not write to it.
        LOG.error(message);
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, message);
    }
}
