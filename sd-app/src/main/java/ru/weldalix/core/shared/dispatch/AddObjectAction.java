/*
 * Request to create an object of the class named by fqn from the given property map, answered with
 * a GetDtObjectResponse.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AddObjectAction implements Action<GetDtObjectResponse>
{
    private ClassFqn fqn;
    private MapProperties objectProperties;

    public AddObjectAction()
    {
    }

    /**
     * Конструктор
     *
     * @param object
     *            - свойства объекта
     * @param fqn
     *            - fqn
     */
    public AddObjectAction(MapProperties object, ClassFqn fqn)
    {
        this.objectProperties = object;
        this.fqn = fqn;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Returns the property map that the constructor received as object.
     */
    public MapProperties getObject()
    {
        return objectProperties;
    }
}
