/*
 * Serves one object's rich-text attribute as an HTML response. service runs getContent inside
 * TransactionRunner.call. getContent loads the object named by the uuid parameter through
 * getObject, checks view permission for the attr parameter, reads the attribute and passes it
 * through preprocess for sanitizing. Loader and class metainfo failures become a 404, an
 * AuthorizeException forwards to /accessDenied.jsp, and on success the text is written with
 * no-cache headers.
 */
package ru.weldalix.core.server.rtf;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;

/**
 * Сервлет для получения форматированного текста для rich-text редактора.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("SE_NO_SERIALVERSIONID")
public class RichTextServlet extends AutowiredHttpServlet
{
    private static final Logger LOG = LoggerFactory.getLogger(RichTextServlet.class);

    @Inject
    private IPrefixObjectLoaderService objectLoader;

    @Inject
    private AuthorizationService authorizationService;

    @Inject
    private AccessorHelper accessorHelper;

    @Inject
    private HtmlHelper htmlHelper;
    
    /**
     * The attribute value is cast to String, so attr must name a text-valued attribute. An
     * exception thrown here propagates out of the transaction call into service.
     */
    protected String getContent(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        IUUIDIdentifiable obj = getObject(request);
        String attrCode = request.getParameter("attr");

        LOG.debug("Download richText content uuid ='{}'. Attribute '{}'", 
                obj.getUUID(), attrCode);

        // The view-permission check runs only for objects that implement IHasMetaInfo; any other
        // loaded object is read without it.
        if (obj instanceof IHasMetaInfo)
            authorizationService.checkViewAttrPermission((IHasMetaInfo) obj, attrCode);
        String value = (String) accessorHelper.getAttributeValue(obj, attrCode);
        return preprocess(value);
    }
    
    /**
     * Returns whatever the loader gives for the uuid parameter. When isEmptyTrim flags the
     * parameter, FxException is thrown and nothing is loaded.
     */
    protected IUUIDIdentifiable getObject(HttpServletRequest request)
    {
        String uuid = request.getParameter("uuid");
        
        if (!StringUtilities.isEmptyTrim(uuid))
        {
            return objectLoader.get(uuid);
        }
        
        throw new FxException("parameters error");
    }
    
    protected String preprocess(String value)
    {
        // Values that isEmpty flags are returned unchanged and never reach the sanitizer; a null
        // result is later written as an empty body.
        if (StringUtilities.isEmpty(value))
            return value;
        return htmlHelper.sanitizeRichTextValue(value);
    }

    @Override
    protected void service(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException
    {
        String content = null;
        try
        {
            content = TransactionRunner.call(new Callable<String>()
            {
                @Override
                public String call() throws Exception
                {
                    return getContent(request, response);
                }
            });
        }
        catch (PrefixObjectLoaderException | ClassMetainfoServiceException e)
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        catch (AuthorizeException e)
        {
            // The exception text is handed to /accessDenied.jsp as the errorMessage request
            // attribute; a failed forward is rethrown wrapped in FxException.
            request.setAttribute("errorMessage", e.getMessage());

            try
            {
                getServletContext().getRequestDispatcher("/accessDenied.jsp").forward(request, response);
                return;
            }
            catch (Exception e1)
            {
                throw new FxException(e1);
            }
        }

        // Headers are set only on the success path, after the transaction has finished.
        addNoCacheHeaders(request, response);
        response.setHeader("Content-Encoding", "UTF-8");
        response.setContentType("text/html; charset=UTF-8");
        response.getWriter().write(content != null ? content : "");
        response.getWriter().close();
        LOG.debug("richText content was sent.");
    }

}
