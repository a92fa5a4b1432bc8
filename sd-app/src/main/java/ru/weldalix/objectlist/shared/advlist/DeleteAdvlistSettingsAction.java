/*
 * Request to delete the stored settings set with the given id; the reply carries a single Long.
 */
package ru.weldalix.objectlist.shared.advlist;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Удаление настроек расширенного списка.
 */
public class DeleteAdvlistSettingsAction implements Action<SimpleResult<Long>>
{
    private long settingsId;

    public DeleteAdvlistSettingsAction(long settingsId)
    {
        super();
        this.settingsId = settingsId;
    }

    /**
     * No-argument constructor for serialization.
     */
    protected DeleteAdvlistSettingsAction()
    {
    }

    public long getSettingsId()
    {
        return settingsId;
    }

    @Override
    public String toString()
    {
        return "DeleteAdvlistSettingsAction [" + settingsId + "]";
    }
}
