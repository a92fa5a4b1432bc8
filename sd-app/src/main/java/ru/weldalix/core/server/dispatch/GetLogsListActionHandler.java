/*
 * Lists the portal's log files for download, and only administrators may call it. It finds the
 * directory of each log4j file appender on this class's logger and on its additive parent loggers,
 * and gathers every file in those directories. It sorts them newest first and keeps at most the
 * configured number. Each file becomes a DTO holding its path, a readable size, an estimated
 * archived size and its formatted modification time, and the DTOs are returned as one unpaged
 * list.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.common.FormattersSrv;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.util.log.container.LogConfiguration;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetLogsListAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.file.FileUtils;

/**
 * Класс хэндлер для получения списка лог-файлов портала для скачивания
 *
 */
@Component
public class GetLogsListActionHandler extends AbstractActionHandler<GetLogsListAction, GetDtObjectListResponse>
{

    @Inject
    private FormattersSrv formatters;

    @Inject
    private LogConfiguration logConfiguration;

    /**
     * Supplies the localized error text used when log files cannot be collected.
     */
    @Inject
    private MessageFacade messageFacade;

    public GetLogsListActionHandler()
    {
        super(GetLogsListAction.class);
    }

    @Override
    public GetDtObjectListResponse execute(GetLogsListAction action, ExecutionContext context)
            throws DispatchException
    {
        // The access check runs before any log directory is read.
        AdminChecker.check();

        List<File> logFiles = Lists.newArrayList();

        try
        {
            // Any failure while walking appenders or listing directories, unchecked errors
            // included, becomes a single localized FxException, and the original cause is not
            // attached.
            logFiles = collectLogFiles();
        }
        catch( Throwable e )
        {
            throw new FxException(messageFacade.getMessage("get.log.files.error"));
        }

        Collections.sort(logFiles, new Comparator<File>()
        {
            @Override
            public int compare(File o1, File o2)
            {
                // The arguments are reversed so that a larger lastModified sorts first, which puts
                // the newest files first.
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });

        // Truncation happens after sorting, so the most recent files are the ones kept; subList is
        // a view over the sorted list.
        if( logFiles.size() > logConfiguration.getMaxLogsCount() )
        {
            logFiles = logFiles.subList(0, logConfiguration.getMaxLogsCount());
        }

        List<DtObject> result = new ArrayList<DtObject>();

        for( File file : logFiles )
        {
            DtObject dto = new SimpleDtObject(file.getName(), file.getName(), null);
            // This is the exact size with one decimal: for example, 1,536 bytes becomes "1.5 KB".
            dto.setProperty("fileSize", readableFileSize(file.length(), false));
            dto.setProperty("path", file.getPath());
            dto.setProperty("sizeAfterArchiving", getSizeAfterArchiving(file));
            dto.setProperty("lastModifiedDate",
                formatters.formatDateTime(new Date(file.lastModified())));

            result.add(dto);
        }

        // The list size is passed alongside the list, and no paging is applied here.
        return new GetDtObjectListResponse(result, result.size(), true, 0);
    }

    /**
     * Возвращает список лог-файлов
     *
     * @return
     */
    private List<File> collectLogFiles()
    {
        // The walk starts from this class's own logger, so only appenders attached to it or to its
        // additive ancestors are found.
        Logger logger = Logger.getLogger(GetLogsListActionHandler.class);

        List<File> files = Lists.newArrayList();
        while( logger != null )
        {
            Enumeration<?> appenders = logger.getAllAppenders();

            while( appenders.hasMoreElements() )
            {
                Object o = appenders.nextElement();

                // Only file appenders contribute. The whole parent directory is listed, so every
                // other file in that directory is included as well.
                if( o instanceof FileAppender )
                {
                    File logFile = new File(((FileAppender) o).getFile());
                    File directory = logFile.getParentFile();
                    // If the directory cannot be listed, listFiles returns null, and the exception
                    // that follows becomes the localized error in execute.
                    files.addAll(Lists.newArrayList(directory.listFiles()));
                }
            }

            // This follows log4j additivity: a non-additive logger stops the climb, because its
            // events never reach the parent appenders.
            if( logger.getAdditivity() )
            {
                // The root logger's parent is null, which ends the loop.
                logger = (Logger) logger.getParent();
            }
            else
            {
                logger = null;
            }
        }

        return files;
    }

    /**
     * Возвращает размер файла после архивирования (если еще не в архиве)
     *
     * @param file
     * @return
     */
    private String getSizeAfterArchiving(File file)
    {
        // Files that are already archives report their actual size.
        if( FileUtils.isArchive(file.getName()) )
        {
            return readableFileSize(file.length(), false);
        }

        // Other files are estimated at one twelfth of their size and shown as a whole number:
        // 12,582,912 bytes becomes 1,048,576, which is "1 MB".
        return readableFileSize(file.length() / 12L, true);
    }

    /**
     * Преобразовывает число в читабельную строку
     *
     * @param size
     * @return
     */
    private String readableFileSize(long size, boolean intValue)
    {
        // Zero or negative sizes return "0" with no unit, which also keeps log10 away from
        // non-positive input.
        if( size <= 0 )
            return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the largest power of 1024 not above size. For 1,536,
        // log10(1536)/log10(1024) is about 1.06, which gives 1 and the unit KB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The integer pattern rounds to whole units and the other keeps one decimal place; both
        // group digits using the default locale's symbols.
        String sizePattern = intValue ? "#,##0" : "#,##0.#";

        return new DecimalFormat(sizePattern).format(size / Math.pow(1024, digitGroups)) + " "
               + units[digitGroups];
    }

}
