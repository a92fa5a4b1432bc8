/*
 * Holds a format's code and file extension as given by the subclass constructor. getCodes returns
 * a new one-element list containing the code, so a subclass is bound to exactly one code unless it
 * overrides getCodes.
 */
package ru.weldalix.reports.server.format;

import com.google.common.collect.Lists;

import java.util.Collection;

public abstract class ReportFormatBase implements ReportFormat
{
    /**
     * Package-private fields that are set only by the constructor.
     */
    String code;
    String fileNameExtension;

    protected ReportFormatBase(String code, String fileNameExtension)
    {
        this.code = code;
        this.fileNameExtension = fileNameExtension;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public Collection<String> getCodes()
    {
        return Lists.newArrayList(getCode());
    }

    @Override
    public String getFileNameExtension()
    {
        return fileNameExtension;
    }
}
