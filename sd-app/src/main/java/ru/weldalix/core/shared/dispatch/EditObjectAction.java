/*
 * Edit request for one object. The UUID and MapProperties go to AbstractEditObjectAction through
 * super, getUuid reads the inherited value field, and this class adds an optional mass-operation
 * id.
 */
package ru.weldalix.core.shared.dispatch;

import ru.weldalix.common.shared.utils.MapProperties;

/**
 * Действие редактирования объекта
 *
 *
 */
public class EditObjectAction extends AbstractEditObjectAction<String, EditObjectActionResponse>
{
    private String massOperationId;

    /**
     * This form leaves massOperationId null.
     */
    public EditObjectAction(String uuid, MapProperties properties)
    {
        super(uuid, properties);
    }

    public EditObjectAction(String uuid, MapProperties properties, String massOperationId)
    {
        super(uuid, properties);
        this.massOperationId = massOperationId;
    }

    protected EditObjectAction()
    {
    }

    public String getUuid()
    {
        return value;
    }

    public String getMassOperationId()
    {
        return massOperationId;
    }
}
