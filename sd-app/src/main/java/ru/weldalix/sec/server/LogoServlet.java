/*
 * Streams the site logo. Requests with login=true take the file from the login-logo settings; all
 * others resolve it from the request through the download helper and fall back to the active
 * theme's logo. A found file is read once into a local byte cache and then sent. When no file is
 * found, the client is redirected to a built-in image chosen by the "id" parameter.
 */
package ru.weldalix.sec.server;

import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.jta.TransactionRunner;

/**
 * Сервлет для отправки логотипа сайта из хранилища метаданных
 */
public class LogoServlet extends ImageServlet
{
    /** Версия сериализации */
    private static final long serialVersionUID = -4589003868353099078L;

    private static final Logger LOG = LoggerFactory.getLogger(LogoServlet.class);
    private static final String IS_LOGIN_FORM_PARAM = "login";
    private static final String REQUEST_ID_PARAMETER = "id";

    @Inject
    private transient LogoService logoService;

    /**
     * Кэш для хранения логотипов в байтовом представлении.
     * Данные удаляются по истечении времени после записи или при
     * переполнении кеша. Временной период устаревания данных - 5 минут.
     * Ограничение числа хранимых логотипов - 20.
     */
    private transient LoadingCache<File, byte[]> logoCache = CacheBuilder.newBuilder("logoCache")
            .expireAfterWrite(5, TimeUnit.MINUTES).maximumSize(20).clustered(false)
            .build(new CacheLoader<File, byte[]>()
            {
                @Override
                public byte[] load(File key) throws Exception
                {
                    // Try-with-resources closes the storage stream even when copying fails. Any
                    // exception thrown here reaches sendLogo wrapped in ExecutionException by the
                    // cache.
                    try (InputStream is = fileStorage.getContent(key))
                    {
                        return IOUtils.toByteArray(is);
                    }
                }
            });

    @Override
    protected File getFile(HttpServletRequest request) {
        try
        {
            // An FxException from the helper is treated as "no file identified by the request",
            // and the active theme's logo is used instead, which may itself be null.
            return downloadHelper.getFile(request);
        }
        catch (FxException e)
        {
            return logoService.getThemeLogoFileFromInterfaceSettings();
        }
    }

    @Override
    protected void service(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException
    {
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                // Boolean.parseBoolean accepts only "true" in any case, so a missing parameter or
                // a value such as "1" takes the non-login branch.
                File logoFile = isFromLoginPageRequest(request) ? logoService.getLoginLogoFile()
                        : getFile(request);
                if (logoFile != null)
                {
                    sendLogo(logoFile, request, response);
                }
                else
                {
                    sendDefaultThemeLogo(request, response);
                }
            }

            private void sendDefaultThemeLogo(final HttpServletRequest request, final HttpServletResponse response)
            {
                try
                {
                    String logoId = request.getParameter(REQUEST_ID_PARAMETER);
                    // The id is expected to be a theme-name hash. A missing or unknown id finds no
                    // entry in the path map, so the default blue logo path is used.
                    String defaultLogoPath = logoService.getDefaultLogoPath(logoId);
                    response.sendRedirect(defaultLogoPath);
                }
                catch (IOException e)
                {
                    // A failed redirect is only logged, and the response is left as it stands.
                    LOG.error("Error getting default logo ", e);
                }
            }

            private boolean isFromLoginPageRequest(HttpServletRequest request)
            {
                return Boolean.parseBoolean(request.getParameter(IS_LOGIN_FORM_PARAM));
            }
        });
    }

    /**
     * Отправка логотипа в поток
     * @param logoFile - объект, содержащий файл
     * @param request - объект, содержащий параметры запроса
     * @param response - объект, содержащий параметры ответа
     */
    private void sendLogo(@Nonnull File logoFile, HttpServletRequest request, HttpServletResponse response)
    {
        // Headers are set before the body is written, because they cannot change once content
        // starts flowing.
        downloadHelper.fillFileResponseHeaders(request, response, logoFile);
        try
        {
            // On a cache miss the loader reads the whole file from storage. Later requests for the
            // same key are served from memory until the entry expires or is evicted.
            downloadHelper.sendContent(response, new ByteArrayInputStream(logoCache.get(logoFile)));
        }
        catch (IOException e)
        {
            // Both failures are rethrown as the unchecked FxException, which lets them leave the
            // Runnable passed to TransactionRunner.
            throw new FxException(new StringBuilder().append("Error sending logo to response: ").append(e.getMessage())
                    .toString(), e);
        }
        catch (ExecutionException e)
        {
            throw new FxException(new StringBuilder().append("Error loading logo from storage: ").append(e.getMessage())
                    .toString(), e);
        }
    }
}
