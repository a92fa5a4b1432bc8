/*
 * Dispatch request for one admin action log record by its UUID; the answer comes back as a
 * GetDtObjectResponse.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Получение записи лога действий администратора по ее UUID
 */
public class GetAdminLogRecordAction implements Action<GetDtObjectResponse>
{
    private String uuid;

    /**
     * A no-argument constructor is needed for GWT-RPC serialization; uuid stays null.
     */
    public GetAdminLogRecordAction()
    {
    }

    public GetAdminLogRecordAction(String uuid)
    {
        this.uuid = uuid;
    }

    public String getUuid()
    {
        return uuid;
    }
}
