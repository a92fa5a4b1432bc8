package ru.weldalix.core.shared.dispatch;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * The result maps a String key to a list of states.
 */
public class GetPossibleStatesByScriptAction implements Action<SimpleResult<Map<String, List<State>>>>
{
    /** Список объектов, список их возможных статусов для которых нужно вычислить */
    private HashSet<DtObject> objects;
    /**
     * Пары (код атрибута; значение), которые будет использованы для создания объекта, ссылочные (в виде
     * DtObject) и множественные значения передаются неполноценно в виде списка с одним значением,
     * которое представляет из себя DtObject и uuid оставшихся элементов
     */
    private MapProperties initialValues;

    /**
     * Leaves both fields null.
     */
    protected GetPossibleStatesByScriptAction()
    {
    }

    /**
     * Конструктор
     * 
     * @param objects
     *            Список объектов, список их возможных статусов для которых нужно вычислить
     * @param initialValues
     *            Пары (код атрибута; значение), которые будет использованы для создания объекта. Ссылочные (в
     *            виде DtObject) и множественные значения передаются неполноценно в виде списка с одним
     *            значением, которое представляет из себя DtObject и uuid оставшихся элементов.
     */
    public GetPossibleStatesByScriptAction(HashSet<DtObject> objects, MapProperties initialValues)
    {
        this.objects = objects;
        this.initialValues = initialValues;
    }

    public MapProperties getInitialValues()
    {
        return initialValues;
    }

    public Set<DtObject> getObjects()
    {
        return objects;
    }
}
