/*
 * Sends the current table's criteria with a map of string options and expects one string back.
 */
package ru.weldalix.objectlist.shared.advlist;

import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Представляет собой Action, в котором передается критерий текущей таблицы в виде объекта транспортного слоя
 * {@link DtoCriteria}, а также Map с параметрами.
 */
public class SaveExportListFeaturesAction implements Action<SimpleResult<String>>
{
    private DtoCriteria dtoCriteria;
    private LinkedHashMap<String, String> properties;

    public SaveExportListFeaturesAction()
    {
    }

    /**
     * Copies the map into a LinkedHashMap that keeps its iteration order, so later changes to the
     * caller's map do not show here. Guava rejects a null map.
     */
    public SaveExportListFeaturesAction(DtoCriteria dtoCriteria, Map<String, String> properties)
    {
        this.dtoCriteria = dtoCriteria;
        this.properties = Maps.newLinkedHashMap(properties);
    }

    public DtoCriteria getDtoCriteria()
    {
        return dtoCriteria;
    }

    public Map<String, String> getProperties()
    {
        return properties;
    }

    @Override
    public String toString() 
    {
        // Returns a fixed label, whatever the criteria or options are.
        return "SendExportDtoCriteriaAction";
    }
}
