/*
 * Serves the site favicon through ImageServlet's transaction-wrapped flow. When the interface
 * settings name a non-standard favicon file, that file is loaded by UUID and sent with
 * icon-specific headers. Otherwise getFile returns null, and the base class redirects to the
 * default favicon.ico under the context path, which service sets on each request.
 */
package ru.weldalix.sec.server;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;

/**
 * Сервлет для отправки favicon сайта
 */
public class FaviconServlet extends ImageServlet
{
    /** Версия сериализации */
    private static final long serialVersionUID = -2589039088772966156L;
    private static final String DEFAULT_FAVICON = "/favicon.ico";
    /**
     * The value is truncated to whole seconds because HTTP dates carry only second precision, for
     * example 12345 ms becomes 12000. It is fixed when the servlet instance is created.
     */
    final long faviconModified = System.currentTimeMillis() / 1000 * 1000;

    @Inject
    transient IPrefixObjectLoaderService objectLoader;
    @Inject
    private SpringContext springContext;

    @Override
    protected void fillResponseHeaders(HttpServletRequest request, HttpServletResponse response,
            File file) {
        downloadHelper.fillFileResponseHeaders(request, response, file, false);
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType("image/x-icon");
        response.setDateHeader("Last-Modified", faviconModified);
        // A max-age of 360000 seconds lets clients and proxies reuse the icon for 100 hours.
        response.setHeader("Cache-Control", "max-age=360000,public");
    }

    @Override
    protected File getFile(HttpServletRequest request) {
        InterfaceSettings interfaceSettings = metainfoService.getInterfaceSettings();
        if (interfaceSettings != null)
        {
            FaviconSettings settings = interfaceSettings.getFaviconSettings();
            String faviconUuid = settings == null ? null : settings.getFaviconUuid();
            // If settings is null, faviconUuid is null and the emptiness check short-circuits, so
            // isFaviconStandard is never called on null.
            return (StringUtilities.isEmpty(faviconUuid) || settings.isFaviconStandard()) ? null
                    : (File)objectLoader.get(faviconUuid);
        }
        return null;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException
    {
        String contextPath = springContext.getContextPath();
        // The redirect target is rebuilt from the context path before delegating, because the base
        // class redirects to it whenever getFile returns null. Example: context "/app" gives
        // "/app/favicon.ico".
        setDefaultRedirectPath(contextPath + DEFAULT_FAVICON);
        super.service(request, response);
    }
}
