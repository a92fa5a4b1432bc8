/*
 * Carries a request to build a stored report instance through the asynchronous message layer. It
 * holds the instance UUID, the requesting user's UUID, a flag asking for the result to be emailed
 * and an optional export format. saveMessage packs the four fields into an Object array, and
 * readMessage reads them back from the same positions 0 to 3, so the two methods must change
 * together.
 */
package ru.weldalix.reports.server.jms;

import java.io.Serializable;

import javax.annotation.Nullable;

import ru.weldalix.core.server.jms.IAsyncMessage;

public class BuildReportMessage implements IAsyncMessage
{
    private static final long serialVersionUID = -3690046852474994486L;
    public static final String CODE = "BuildReportMessage";
    
    private String reportInstanceUUID;
    private String userUUID;
    private boolean sendEmail;
    private String exportFormat;

    /**
     * Leaves every field unset; apart from the other constructors, only readMessage fills them.
     */
    public BuildReportMessage()
    {
    
    }

    public BuildReportMessage(String reportInstanceUUID, String userUUID)
    {
        // Short form for a build without email: sendEmail is false and the export format is null.
        this(reportInstanceUUID, userUUID, false, null);
    }
    
    public BuildReportMessage(String reportInstanceUUID, String userUUID, boolean sendEmail, @Nullable String exportFormat)
    {
        this.reportInstanceUUID = reportInstanceUUID;
        this.userUUID = userUUID;
        this.sendEmail = sendEmail;
        this.exportFormat = exportFormat;
    }

    @Override
    public String getCode()
    {
        return CODE;
    }

    public String getExportFormat()
    {
        return exportFormat;
    }

    public String getReportInstanceUUID()
    {
        return reportInstanceUUID;
    }

    public String getUserUUID()
    {
        return userUUID;
    }

    public boolean isSendEmail()
    {
        return sendEmail;
    }

    @Override
    public void readMessage(Serializable o)
    {
        Object[] objs = (Object[])o;

        reportInstanceUUID = (String)objs[0];
        userUUID = (String)objs[1];
        // Slot 2 is cast to Boolean and unboxed, so a null there throws.
        sendEmail = (Boolean)objs[2];
        exportFormat = (String)objs[3];
    }

    @Override
    public Serializable saveMessage()
    {
        return new Object[] {
                reportInstanceUUID,
                userUUID,
                sendEmail,
                exportFormat };
    }
}
