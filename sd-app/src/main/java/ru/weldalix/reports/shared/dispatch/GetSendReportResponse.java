/*
 * Result of GetSendReportAction: a flag for whether sending is possible, plus an email address.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

public class GetSendReportResponse implements Result
{
    /**
     * This is a boxed Boolean, so it is null on a default-constructed instance, and callers that
     * unbox it must handle that case.
     */
    private Boolean possibleToSend;
    private String email;

    public GetSendReportResponse()
    {
        // Для сериализации.
    }

    public GetSendReportResponse(Boolean possibleToSend, String email)
    {
        this.possibleToSend = possibleToSend;
        this.email = email;
    }

    public String getEmail()
    {
        return this.email;
    }

    public Boolean getPossibleToSend()
    {
        return this.possibleToSend;
    }

}
