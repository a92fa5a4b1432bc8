/*
 * Reply carrying a size limit in megabytes and a flag saying whether the requested files exceed
 * it. Both values are fixed at construction.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Результат проверки превышения допустимого размера файлов
 */
public class CheckTotalFilesSizeForDownloadResponse implements Result
{
    /**
     * The limit is in whole megabytes; it is zero when the no-argument constructor is used.
     */
    private int maxFileSizeInMb;
    private boolean filesSizeExceeded;

    public CheckTotalFilesSizeForDownloadResponse(int maxFileSizeInMb, boolean filesSizeExceeded)
    {
        this.maxFileSizeInMb = maxFileSizeInMb;
        this.filesSizeExceeded = filesSizeExceeded;
    }

    protected CheckTotalFilesSizeForDownloadResponse()
    {
        //для GWT
    }

    public int getMaxFileSizeInMb()
    {
        return maxFileSizeInMb;
    }

    public boolean isFilesSizeExceeded()
    {
        return filesSizeExceeded;
    }
}
