/*
 * Base request for fetching objects by identifier, holding the uuid collection and the properties
 * wanted on the results. The only constructor leaves both protected fields null, so subclasses
 * must fill them.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.Collection;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.criteria.DtoProperties;

public class AbstractGetDtObjectsAction<R extends GetDtObjectsResponse> implements Action<R>
{
    /**
     * Проперти на выходные объекты
     */
    protected DtoProperties properties;
    /**
     * Коллекция идентификаторов
     */
    protected Collection<String> uuids;

    public AbstractGetDtObjectsAction()
    {
    }

    /**
     * Возвращает проперти на выходные объекты
     */
    public DtoProperties getProperties()
    {
        return properties;
    }

    /**
     * Возвращает коллекцию идентификаторов
     */
    public Collection<String> getUuids()
    {
        return uuids;
    }
}
