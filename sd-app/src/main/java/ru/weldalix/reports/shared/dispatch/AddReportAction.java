/*
 * Dispatch action whose only payload is a properties object; its declared reply is a SimpleResult
 * wrapping a DtObject.
 */
package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Добавление отчета.
 * 
 */
public class AddReportAction implements Action<SimpleResult<DtObject>>
{
    private IProperties properties;

    public AddReportAction(IProperties properties)
    {
        this.properties = properties;
    }

    /**
     * The serializer's constructor leaves properties null, so getProperties can return null on
     * such an instance.
     */
    @SuppressWarnings("unused")
    protected AddReportAction()
    {
        // Для сериализации.
    }

    public IProperties getProperties()
    {
        return this.properties;
    }
}
