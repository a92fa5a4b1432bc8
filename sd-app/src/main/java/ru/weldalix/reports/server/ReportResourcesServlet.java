/*
 * Serves stored report resources over HTTP. The "resource" request parameter names the item, and
 * its bytes are fetched from the resources service and streamed back. The response carries a mime
 * type guessed from the name and headers that stop caching. getFileName resolves a name against
 * the configured resources directory and rejects empty names and paths that leave that directory.
 */
package ru.weldalix.reports.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.reports.server.format.ReportResourcesService;

public class ReportResourcesServlet extends AutowiredHttpServlet
{
    private static final Logger LOG = LoggerFactory.getLogger(ReportResourcesServlet.class);
    
    @Inject
    ReportsConfiguration configuration;
    
    @Inject
    ReportResourcesService resourcesService;
    
    /**
     * The name is joined to the resources location with the platform separator. A name such as
     * "../secret" canonicalises outside the location and raises FxException, and blank or missing
     * names raise the same error.
     */
    protected String getFileName(HttpServletRequest request){
        String fileName = request.getParameter("resource");
        if (!StringUtilities.isEmptyTrim(fileName)) {
            String location = configuration.getResourcesLocation();
            String path = location + File.separatorChar + fileName;
            if (!isInsideLocation(new File(location), new File(path))) {
                throw new FxException("parameters error");
            }
            return path;
        } else {
            throw new FxException("parameters error");
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test. A separator
     * is appended to the base, so a sibling such as "resources2" does not pass as inside
     * "resources". The base directory itself also fails the test.
     */
    private static boolean isInsideLocation(File base, File file){
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            throw new FxException(e);
        }
    }

    /**
     * Copies the whole byte array to the response output stream; any IOException is rethrown
     * wrapped in FxException.
     */
    protected void sendContent(HttpServletResponse response, byte[] resource){
        try {
            
            BufferedInputStream buf = new BufferedInputStream(new ByteArrayInputStream(resource));
            long size = IOUtils.copyLarge(buf, response.getOutputStream());
            LOG.debug("Sended " + size + " bytes");
            response.getOutputStream().flush();
        } catch (IOException e) {
            throw new FxException(e);
        }
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException
    {
        String fileName = request.getParameter("resource");
        // The servlet context guesses the content type from the name's extension and may give null
        // for an unknown extension.
        response.setContentType(getServletContext().getMimeType(fileName));
        response.setHeader("Expires", "0");
        response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
        response.setHeader("Pragma", "public");
        
        byte[] resource = resourcesService.getResource(fileName);
        // A null or empty byte array is treated as a missing resource, and the exception is raised
        // before any content is written.
        if (resource == null || resource.length == 0){
            throw new FxException("Report resource with name " + fileName + " is null");
        }
        sendContent(response, resource);
    }
}
