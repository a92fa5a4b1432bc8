/*
 * Serves page metainfo as JavaScript over HTTP GET with ETag-based conditional responses. Each
 * request sets the locale from the session and takes the content object from
 * PageMetaInfoContentProvider. When the client's If-None-Match equals the content's ETag, the
 * reply is 304 with no body. Otherwise it sends the ETag and the body, either the zipped bytes
 * when the client accepts gzip or the plain text.
 */
package ru.weldalix.metainfo.server;

import com.google.gwt.user.server.rpc.RPCServletUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.LocaleUtils;
import ru.weldalix.metainfo.server.pageinfo.PageMetaInfoContentProvider;
import ru.weldalix.metainfo.server.pageinfo.PageMetaInfoContentUtils;

public class GetMetaInfoContentJavaScriptServlet extends AutowiredHttpServlet
{
    private static final long serialVersionUID = 5584605020488257803L;

    private static final String HEADER_IF_NONE_MATCH = "If-None-Match";

    private static final String HEADER_ETAG = "ETag";

    @Inject
    private transient PageMetaInfoContentProvider metaInfoContentProvider;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // Done before the content is fetched, so it is in place for the provider call.
        LocaleUtils.initLocale(request.getSession());

        PageMetaInfoContentUtils.JavaScriptMetaInfoWithId content = metaInfoContentProvider.getContent();
        String eTag = content.getETag();

        String ifNoneMatch = request.getHeader(HEADER_IF_NONE_MATCH);
        // Exact whole-string match: a header listing several tags, or one differing in any
        // character, does not equal and gets the full body.
        if (ifNoneMatch != null && ifNoneMatch.equals(eTag))
        {
            // Returns before any header is set, so the 304 carries no ETag header.
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }

        // headers must be set before the body commits the response
        response.setHeader(HEADER_ETAG, eTag);
        response.setContentType("text/javascript; charset=UTF-8");

        if (RPCServletUtils.acceptsGzipEncoding(request))
        {
            OutputStream outputStream = response.getOutputStream();
            response.setHeader("Content-Encoding", "gzip");
            // Writes the bytes from getZippedValue as they are under the gzip header; no
            // compression happens here.
            outputStream.write(content.getZippedValue());
        }
        else
        {
            response.setHeader("Content-Encoding", "UTF-8");
            PrintWriter out = response.getWriter();
            out.print(content.getValue());
            out.close();
        }
    }
}
