package ru.weldalix.sec.server;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileDownloadHelper;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Данный класс предназначен для служебных сервлетов, загружающих иконки, лого, ajax-loader.
 * В основном, это сделано для краткости, чтобы сервлеты не содержали избыточного кода.
 */
public abstract class ImageServlet extends AutowiredHttpServlet
{
    /** Версия сериализации */
    private static final long serialVersionUID = -2243467267321414697L;
    @Inject
    transient MetainfoService metainfoService;
    @Inject
    transient FileContentStorage fileStorage;
    @Inject
    protected transient FileDownloadHelper downloadHelper;

    /** Путь для перенаправления, если файл не найден */
    private String defaultRedirectPath = "";
    private static final Logger LOG = LoggerFactory.getLogger(ImageServlet.class);

    /**
     * @return путь для перенаправления, если файл не найден
     */
    public String getDefaultRedirectPath()
    {
        return defaultRedirectPath;
    }

    /**
     * @param defaultRedirectPath путь
     */
    public void setDefaultRedirectPath(String defaultRedirectPath)
    {
        this.defaultRedirectPath = defaultRedirectPath;
    }

    /**
     * Этот метод был вынесен отдельно, чтобы можно было подставить свои заголовки для кеширования.
     * @param request .
     * @param response .
     * @param file .
     */
    protected void fillResponseHeaders(HttpServletRequest request, HttpServletResponse response,
            File file)
    {
        downloadHelper.fillFileResponseHeaders(request, response, file);
    }

    /**
     * @param request .
     * @return файл
     */
    protected abstract File getFile(HttpServletRequest request);

    @Override
    protected void service(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException
    {
        // getFile and the content transfer both run inside one transaction, because they read
        // metainfo and file storage.
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                File file = getFile(request);
                // No file means the client is redirected to defaultRedirectPath. Subclasses are
                // expected to set that path before this method runs.
                if (file == null)
                {

                    try
                    {
                        response.sendRedirect(defaultRedirectPath);
                    }
                    catch (IOException e)
                    {
                        // A failed redirect is only logged at debug level, and the response is
                        // left as it is.
                        LOG.debug("Error getting image ", e);
                    }
                    return;
                }
                // Headers must be filled before any content is written. Once the body commits the
                // response, they can no longer change.
                fillResponseHeaders(request, response, file);
                downloadHelper.sendContent(response, file);
            }
        });

    }
}
