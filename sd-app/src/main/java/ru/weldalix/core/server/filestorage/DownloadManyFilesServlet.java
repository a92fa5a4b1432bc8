/*
 * Sends several stored files to the client as one zip archive. The whole request runs inside
 * TransactionRunner.run. It first reads a source title from the "uuid" parameter. It then loads
 * each id from "ids" as a "file$" object and checks view permission on it. If any file is missing
 * or denied, the helper methods have already redirected or forwarded the response and return an
 * empty list, so service stops. Otherwise the archive is built in a fresh temporary directory,
 * streamed with zip headers, and the directory is deleted.
 */
package ru.weldalix.core.server.filestorage;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.ObjectNotFoundException;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.ITitled;

/**
 * Сервлет скачивания файлов упакованных в архив.
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings("SE_NO_SERIALVERSIONID")
public class DownloadManyFilesServlet extends AutowiredHttpServlet
{
    // число символов, на которое можно сокращать имя объекта с которого идет выгрузка вложений
    private static final int MAX_FILE_NAME_PREFIX_LENGTH = 30;

    private static final Logger LOG = LoggerFactory.getLogger(DownloadManyFilesServlet.class);

    @Inject
    private transient FileDownloadHelper downloadHelper;
    @Inject
    private FileUtils fileUtils;
    @Inject
    private IPrefixObjectLoaderService objectLoader;
    @Inject
    private TimeZoneUtils timeZoneUtils;

    @Override
    protected void service(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException
    {
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                // получение файлов из запроса
                List<File> filesForArchive = Lists.newArrayList();
                Long fileSize = null;

                // получаем заголовок источника
                String sourceTitle = getSourceTitleFromRequest(request).trim();
                
                // получаем файлы из запроса
                filesForArchive = getFilesFromRequest(request, response);
                // An empty list also means getFilesFromRequest has already redirected or forwarded
                // the response, so nothing more may be written to it.
                if (CollectionUtils.isEmpty(filesForArchive))
                {
                    return;
                }
                
                // одновременно запросили файлы от двух пользователей
                // сервлет создает архив и аналогично создает архив второй сервлет
                // затем первый сервлет начнет стримить свой архив на клиент и для второго выбьется ошибка
                // создаем временную папку, чтобы два сервлета разное имя архивов
                try
                {
                    // createTempDirectory adds a unique random suffix to the "zipfiles_" prefix,
                    // so two requests that produce the same archive name still write to different
                    // paths.
                    Path tempDir = Files.createTempDirectory("zipfiles_");
                    
                    String zipFileName = getZipFileName(sourceTitle);

                    try
                    {
                        // The User-Agent check only sets the isForWindows flag that is passed to
                        // makeArchive.
                        boolean isForWindows = isRequestFromWindows(request);

                        java.io.File zipFile = fileUtils.makeArchive(filesForArchive, tempDir.resolve(zipFileName), isForWindows);

                        // The size is read from the finished archive on disk and passed to the
                        // header helper together with the zip content type.
                        fileSize = zipFile.length();
                        try(FileInputStream fis = new FileInputStream(zipFile))
                        {

                            downloadHelper.fillFileResponseMainHeaders(response, fileSize, "application/zip");
                            // The client receives the archive under the same name it was written
                            // with in the temporary directory.
                            response.addHeader("Content-Disposition", downloadHelper.encodeContentDisposition(request, zipFileName, true));

                            // Sending happens inside the try-with-resources block, so the input
                            // stream is closed before the finally block deletes the directory that
                            // holds the archive.
                            downloadHelper.sendContent(response, fis);
                        }
                    }
                    finally
                    {
                        // Runs whether archiving or sending succeeded or failed. An IOException
                        // from the deletion is caught below like any other.
                        org.apache.commons.io.FileUtils.deleteDirectory(tempDir.toFile());
                    }
                }
                catch(IOException e)
                {
                    // IOException is rethrown as FxException without logging here, which aborts
                    // the runnable.
                    throw new FxException(e);
                }

                LOG.debug("Files were sent.");
            }
        });
    }

    /**
     * Получение файлов из запроса
     */
    private List<File> getFilesFromRequest(HttpServletRequest request, HttpServletResponse response)
    {
        // Example: ids="12, 12,15" gives the set {"12", " 12", "15"}. The ids are trimmed only
        // later, so file$12 is loaded and archived twice. The set also does not keep request
        // order.
        String id = request.getParameter("ids");
        HashSet<String> fileIds = Sets.newHashSet(id.split(","));

        // Holds the uuid of the last file that loaded successfully and is passed to the not-found
        // redirect. It stays null if the first id fails.
        String lastDownloadedFileUUID = null;
        List<File> filesForArchive = Lists.newArrayList();
        for(String fileId : fileIds)
        {
            File file = null;
            try
            {
                // преобразуем id в uuid объекта
                String fileUUID = "file$" + fileId.trim();
                file = (File)objectLoader.get(fileUUID);
                filesForArchive.add(file);
                lastDownloadedFileUUID = fileUUID;
            }
            catch(ObjectNotFoundException e)
            {
                // The first missing id ends the loop, and any files already collected are
                // discarded.
                downloadHelper.redirectToHomePageWhenFileNotFound(response, lastDownloadedFileUUID,
                        getServletContext().getContextPath());
                return Collections.emptyList();
            }

            try
            {
                // Permission is checked per file right after it loads, so a denial can come after
                // earlier files were loaded and checked.
                downloadHelper.checkViewPermission(request, response, file);
            }
            catch(AuthorizeException e)
            {
                request.setAttribute("errorMessage", e.getMessage());
                try
                {
                    // After the forward the empty list makes service return without writing an
                    // archive. A failed forward is rethrown as FxException.
                    getServletContext().getRequestDispatcher("/accessDenied.jsp").forward(request, response);
                }
                catch(Exception forwardException)
                {
                    throw new FxException(forwardException);
                }
                return Collections.emptyList();
            }
        }
        return filesForArchive;
    }

    /**
     * Возвращает заголовок источника
     */
    private String getSourceTitleFromRequest(HttpServletRequest request)
    {
        // берем uuid объекта-источника вложений
        String sourceUUID = request.getParameter("uuid");
        // A null or whitespace-only uuid is rejected before any lookup.
        if(StringUtilities.isEmptyTrim(sourceUUID))
        {
            throw new FxException("parameters error");
        }
        // в случае вложения карточки (еще не созданной) необходимо отправлять сам uuid так как объекта еще нет
        String sourceTitle;
        // A "tempUuid" source has no stored object yet, so the uuid string itself becomes the
        // title.
        if(sourceUUID.startsWith("tempUuid"))
        {
            sourceTitle = sourceUUID;
        }
        else
        {
            // Any other uuid must load an object implementing ITitled, otherwise the cast fails.
            sourceTitle = ((ITitled)objectLoader.get(sourceUUID)).getTitle();
        }

        // Characters not allowed in file names become hyphens. Example: "Req/12: a*b" becomes
        // "Req-12- a-b".
        sourceTitle = sourceTitle.replaceAll("[\\\\/:*?\"<>|\\f\\n\\r\\t]", "-");
        return sourceTitle;
    }

    /**
     * Наводим красоту в имени файла
     */
    private String getZipFileName(String sourceTitle)
    {
        // Example: a 45-character title keeps only its first 30 characters.
        if(sourceTitle.length() > MAX_FILE_NAME_PREFIX_LENGTH)
        {
            sourceTitle = sourceTitle.substring(0, MAX_FILE_NAME_PREFIX_LENGTH);
        }

        // The trailing space separates the title from the time-zone part. Colons left in the
        // resulting name are turned into hyphens.
        String zipFileName = fileUtils.getFileNameWithTimeZoneDiff(sourceTitle + " ", timeZoneUtils.getCurrentTimeZone(),
                "zip").replace(':', '-');

        return zipFileName;
    }

    /**
     * Проверка запроса с windows или нет
     */
    private boolean isRequestFromWindows(HttpServletRequest request)
    {
        String userAgentHeader = request.getHeader("User-Agent");
        // A missing or blank User-Agent counts as not Windows.
        boolean isForWindows = !StringUtilities.isEmptyTrim(userAgentHeader)
                && userAgentHeader.toLowerCase().contains("windows");
        return isForWindows;
    }
}
