/*
 * Serves stored settings as a JavaScript snippet over HTTP GET. It reads the "settings" records
 * from MetaStorageService and takes the first, or a fresh Settings when there are none. It encodes
 * that with DefaultObjectEncoder and emits it as a var assignment named by
 * PageMetaInfoContentProviderImpl.SETTINGS. Output goes through a PrintWriter that gzips as it
 * writes when the client accepts gzip, otherwise through the plain response writer.
 */
package ru.weldalix.metainfo.server;

import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;
import com.google.gwt.user.server.rpc.RPCServletUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.LocaleUtils;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.server.inline.DefaultObjectEncoder;
import ru.weldalix.metainfo.server.inline.ObjectEncoder;
import ru.weldalix.metainfo.server.pageinfo.PageMetaInfoContentProviderImpl;

/**
 * Сервлет, отдающий настройки пользователя
 *
 */
public class GetSettingsContentJavaScriptServlet extends AutowiredHttpServlet
{
    private static final long serialVersionUID = 193734250116509770L;

    public static final String SETTINGS = "settings";

    /**
     * Created once per servlet instance and reused by every request.
     */
    private final ObjectEncoder encoder = new DefaultObjectEncoder();
    @Inject
    private transient MetaStorageService metaStorageService;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // init locale
        LocaleUtils.initLocale(request.getSession());

        PrintWriter out;

        // content type must be set before the body commits the response
        response.setContentType("text/javascript; charset=UTF-8");

        // Unlike the metainfo servlet, this one compresses per request while writing, since the
        // body is built fresh each time.
        if (RPCServletUtils.acceptsGzipEncoding(request))
        {
            OutputStream outputStream = response.getOutputStream();
            response.setHeader("Content-Encoding", "gzip");
            out = new PrintWriter(new GZIPOutputStream(outputStream), false);
        }
        else
        {
            response.setHeader("Content-Encoding", "UTF-8");
            out = response.getWriter();
        }

        // getBody runs before print, so a failure there leaves headers set but nothing written.
        out.print(getBody(encoder));
        // Closing the PrintWriter closes the GZIPOutputStream beneath it, which writes the gzip
        // trailer; without it the compressed body would be incomplete.
        out.close();
    }

    private String getBody(ObjectEncoder encoder)
    {
        try
        {
            StringBuilder result = new StringBuilder();
            Collection<Settings> settings = metaStorageService.get(SETTINGS);
            // Example: with no stored records getFirst returns the new Settings, so an empty
            // object is encoded instead of null. With several records only the first in iteration
            // order is used.
            Settings value = Iterables.getFirst(settings, new Settings());
            //@formatter:off
            result.append("\n") //
                    .append("var ").append(PageMetaInfoContentProviderImpl.SETTINGS).append(" = ") //
                    .append(encoder.encode(value, Settings.class)).append(';');
            //@formatter:on
            return result.toString();
        }
        catch (Throwable e)
        {
            // Throwables.propagate rethrows RuntimeException and Error as they are and wraps
            // checked exceptions in a RuntimeException, so doGet fails without a partial body.
            throw Throwables.propagate(e);
        }
    }
}
