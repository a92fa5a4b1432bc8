/*
 * Edit request for several objects that passes a HashSet of UUIDs and MapProperties to
 * AbstractEditObjectAction; getUuids returns the inherited value field as a Set, and
 * EditObjectsResponse answers it.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashSet;
import java.util.Set;

import ru.weldalix.common.shared.utils.MapProperties;

/**
 * Действие редактирования нескольких объектов
 */
public class EditObjectsAction extends AbstractEditObjectAction<HashSet<String>, EditObjectsResponse>
{
    public EditObjectsAction(HashSet<String> uuids, MapProperties properties)
    {
        super(uuids, properties);
    }

    protected EditObjectsAction()
    {
        //для GWT
    }

    public Set<String> getUuids()
    {
        return value;
    }
}
