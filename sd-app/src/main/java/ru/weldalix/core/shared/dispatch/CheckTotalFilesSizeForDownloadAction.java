/*
 * Request carrying the ids of files whose combined packed size is to be checked, answered by
 * CheckTotalFilesSizeForDownloadResponse.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие на проверку превышения допустимого размера запакованных файлов
 */
public class CheckTotalFilesSizeForDownloadAction implements Action<CheckTotalFilesSizeForDownloadResponse>
{
    private ArrayList<Long> fileIds;

    public CheckTotalFilesSizeForDownloadAction(List<Long> fileIds)
    {
        // The ids are copied into a new ArrayList, so later changes to the caller's list do not
        // reach this request.
        this.fileIds = Lists.newArrayList(fileIds);
    }

    protected CheckTotalFilesSizeForDownloadAction()
    {
        //для GWT
    }

    public ArrayList<Long> getFileIds()
    {
        return fileIds;
    }
}
