/*
 * Streams a single file to the client inside TransactionRunner.run. A "uuid" that lacks the
 * "file$" prefix names an uploaded but not yet saved item, which is read from UploadService and
 * sent with no-cache headers. Otherwise the stored File is resolved by FileDownloadHelper and view
 * permission is checked. Then the helper fills the headers and sends the content. A missing file
 * redirects to the home page, and a denial forwards to accessDenied.jsp.
 */
package ru.weldalix.core.server.filestorage;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.shared.AuthorizeException;

/**
 * Сервлет скачивания файлов.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("SE_NO_SERIALVERSIONID")
public class DownloadServlet extends AutowiredHttpServlet
{
    private static final Logger LOG = LoggerFactory.getLogger(DownloadServlet.class);

    @Inject
    private transient FileDownloadHelper downloadHelper;
    @Inject
    private transient UploadService uploadService;

    @Override
    protected void service(final HttpServletRequest request, final HttpServletResponse response) throws ServletException
    {
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                // A null uuid skips the upload branch and goes straight to downloadHelper.getFile.
                String fileUUID = request.getParameter("uuid");
                // uuid без префикса файла - это загруженный, но еще не сохраненный файл
                if(fileUUID != null && !fileUUID.startsWith("file$"))
                {
                    try
                    {
                        FileItem fileItem = uploadService.get(fileUUID);
                        // All headers are set before sendContent, because a servlet response
                        // cannot change headers once the body has started.
                        response.setHeader("Content-Length", String.valueOf(fileItem.getSize()));
                        response.setContentType(fileItem.getContentType());
                        // Expires 0 and must-revalidate ask clients and proxies to fetch the file
                        // again instead of reusing a cached copy.
                        response.setHeader("Expires", "0");
                        response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
                        response.setHeader("Pragma", "public");
                        response.addHeader("Content-Disposition",
                            downloadHelper.encodeContentDisposition(request, fileItem.getName(), true));
                        downloadHelper.sendContent(response, fileItem.getInputStream());
                        // Returning here keeps the stored-file path below from also running.
                        return;
                    }
                    catch(IOException e)
                    {
                        // Covers IOException from reading the upload or sending it: the error is
                        // logged and the client is redirected.
                        LOG.error(e.getMessage(), e);
                        downloadHelper.redirectToHomePageWhenFileNotFound(response, fileUUID,
                            getServletContext().getContextPath());
                        return;
                    }
                }
                File file = null;
                try
                {
                    // The helper resolves the file from the request itself. A missing object
                    // raises ObjectNotFoundException.
                    file = downloadHelper.getFile(request);
                }
                catch(ObjectNotFoundException e)
                {
                    LOG.error("File '" + request.getParameter("uuid") + "' download error.", e);
                    downloadHelper.redirectToHomePageWhenFileNotFound(response, fileUUID,
                            getServletContext().getContextPath());
                    return;
                }

                LOG.debug("Download file '{}'. Size {} bytes.", file.getTitle(),
                        Long.valueOf(file.getFileSize()));

                try
                {
                    // The permission check runs before any header or byte of content is written,
                    // so a denial can still forward.
                    downloadHelper.checkViewPermission(request, response, file);
                }
                catch(AuthorizeException e)
                {
                    request.setAttribute("errorMessage", e.getMessage());
                    try
                    {
                        getServletContext().getRequestDispatcher("/accessDenied.jsp").forward(request, response);
                        // The return sits inside the try, so only a successful forward ends
                        // handling. A forward failure is rethrown as FxException.
                        return;
                    }
                    catch(Exception forwardException)
                    {
                        throw new FxException(forwardException);
                    }
                }
                // Headers are filled from the File before its content is streamed.
                downloadHelper.fillFileResponseHeaders(request, response, file);
                downloadHelper.sendContent(response, file);

                LOG.debug("File was sent.");
            }
        });
    }
}
