/*
 * Runs the "download files" toolbar action for selected file objects. More than 100 selected files
 * are refused at once with an error dialog. Otherwise the numeric ids are sent to the server to
 * check the total size. If the size is within the limit, a download URL carrying the owner UUID
 * and the comma-joined ids is opened in the parent window. The owner is the object of the parent
 * of the action's parent context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.downloadfile;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.Window;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.LocationUtils;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.CheckTotalFilesSizeForDownloadAction;
import ru.weldalix.core.shared.dispatch.CheckTotalFilesSizeForDownloadResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.dynaform.client.ChildDynaContex;
import ru.weldalix.dynaform.client.toolbar.multi.ActionMultiBlockExecutor;
import ru.weldalix.objectlist.client.celllist.filelist.FileListMessages;

/** Исполнитель тулбарной кнопки по скачиванию файлов */
@Singleton
public class DownloadFileActionExecutor extends
        ActionMultiBlockExecutor<ToolBarActionDownloadFile>
{
    /**
     * The limit is inclusive: exactly 100 files pass, 101 are rejected before any server call.
     */
    private static final int MAX_FILES_COUNT = 100;
    @Inject
    private DispatchAsync service;
    @Inject
    private Dialogs dialogs;
    @Inject
    private FileListMessages messages;

    @Inject
    public DownloadFileActionExecutor(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public void execute(Set<DtObject> objects)
    {
        if (objects.size() > MAX_FILES_COUNT)
        {
            dialogs.error(messages.maxFilesCountExceeded(), Dialogs.Buttons.OK);
            return;
        }
        // Collections2.transform gives lazy views: ids are extracted by UuidHelper.ID_EXTRACTOR
        // and turned into strings only when the views are read.
        Collection<Long> fileIds = Collections2.transform(objects, UuidHelper.ID_EXTRACTOR);
        final Collection<String> idsAsString = Collections2.transform(fileIds, new Function<Long, String>()
        {
            @Override
            public String apply(Long input)
            {
                return String.valueOf(input);
            }
        });
        // Lists.newArrayList copies the id view into a concrete list for the server request.
        CheckTotalFilesSizeForDownloadAction action = new CheckTotalFilesSizeForDownloadAction(
                Lists.newArrayList(fileIds));

        service.execute(action, new BasicCallback<CheckTotalFilesSizeForDownloadResponse>()
        {
            @Override
            protected void handleSuccess(CheckTotalFilesSizeForDownloadResponse value)
            {
                // The server alone decides whether the total size is too large, and it also
                // reports the limit in megabytes shown in the error.
                if (value.isFilesSizeExceeded())
                {
                    dialogs.error(messages.maximumFilesSiseExceeded(value.getMaxFileSizeInMb()), Dialogs.Buttons.OK);
                } else
                {
                    // This assumes the action's parent context is a ChildDynaContex whose parent
                    // holds the object that owns the files.
                    ChildDynaContex ctx = (ChildDynaContex) context.getParentContext();
                    String filesSourceUUID = ctx.getParentContext().getObject().getUUID();
                    String urlForDownloadFiles = createUrlForDownloadFiles(idsAsString, filesSourceUUID);
                    // The URL is opened with target "_parent" and the "location=no" feature
                    // string.
                    Window.open(urlForDownloadFiles, "_parent", "location=no");
                }
            }
        });
    }

    /**
     * For example, a mode path P, owner UUID U and ids 5 and 7 give
     * "PdownloadFiles?uuid=U&ids=5,7". The path is expected to end where "downloadFiles" can be
     * appended directly.
     */
    private String createUrlForDownloadFiles(Collection<String> idsAsString, String filesSourceUUID)
    {
        String pathToMode = LocationUtils.getPathToCurrentMode();
        StringBuilder sb = new StringBuilder(pathToMode).append("downloadFiles");
        sb.append('?');
        sb.append("uuid").append('=').append(filesSourceUUID).append('&');
        sb.append("ids").append('=').append(StringUtilities.join(idsAsString, ","));
        return sb.toString();
    }

}
