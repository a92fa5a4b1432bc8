/*
 * Request about adding objects of several classes, answered with a set of classes. It carries the
 * class list, a marker string chosen by the caller and an optional property map.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

public class CheckAddObjectPermissionAction implements Action<SimpleResult<HashSet<ClassFqn>>>
{
    private ArrayList<ClassFqn> fqns;
    private String marker;

    private MapProperties properties;

    /**
     * Конструктор
     *
     * @param fqns
     *            - массив fqn
     * @param marker
     *            - идентификатор, который вернется в действии
     * @param properties
     *            - свойства объекта. Используются для отфильтровки справочников. Может быть null
     */
    public CheckAddObjectPermissionAction(Iterable<ClassFqn> fqns, String marker, MapProperties properties)
    {
        // Turns the Iterable argument into the ArrayList that the field's type requires.
        this.fqns = CollectionUtils.asArrayList(fqns);
        this.marker = marker;
        // Stored as given, so a null map is passed on unchanged to whatever reads getProperties.
        this.properties = properties;
    }

    protected CheckAddObjectPermissionAction()
    {
    }

    public List<ClassFqn> getFqns()
    {
        return fqns;
    }

    public String getMarker()
    {
        return marker;
    }

    public MapProperties getProperties()
    {
        return properties;
    }
}
