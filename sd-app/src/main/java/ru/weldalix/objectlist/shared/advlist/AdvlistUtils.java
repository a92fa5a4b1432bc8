/*
 * Builds copies of settings in which filter values holding DtObject references are replaced by
 * their UUID strings. The walk goes down the filter tree from settings to the filter, then to each
 * AND group and each OR condition. It rebuilds the upper levels and either converts or reuses each
 * condition. Columns, sort and the owner set are passed on as the same objects, not copies.
 */
package ru.weldalix.objectlist.shared.advlist;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

/**
 * Вспомогательные методы для advlist
 */
public class AdvlistUtils
{

    /**
     * Заменяет DtObject на UUID в значениях фильтра настроек
     */
    public static AdvlistSettings swapDtObjectToUuid(AdvlistSettings settings)
    {
        // Starts from an empty settings object, so any field not copied below, such as
        // currentPage, keeps its default.
        AdvlistSettings result = new AdvlistSettings();
        result.setAuthorUUID(settings.getAuthorUUID());
        result.setColumnList(settings.getColumnList());
        result.setId(settings.getId());
        result.setListFilter(swapDtObjectToUuid(settings.getListFilter()));
        result.setListSort(settings.getListSort());
        result.setOwnerUuids(settings.getOwnerUuids());
        result.setTitle(settings.getTitle());
        result.setUuid(settings.getUuid());
        result.setActive(settings.isActive());
        result.setSelectable(settings.isSelectable());
        result.setShowRelated(settings.isShowRelated());
        result.setPageSize(settings.getPageSize());
        return result;
    }

    private static ListFilter swapDtObjectToUuid(ListFilter listFilter)
    {
        ListFilter result = new ListFilter();
        result.setTitle(listFilter.getTitle());
        result.setToolPanel(listFilter.getToolPanel());
        result.setTitle(listFilter.getTitle());
        for (ListFilterAndElement element : listFilter.getElements())
        {
            result.getElements().add(swapDtObjectToUuid(element));
        }
        return result;
    }

    private static ListFilterAndElement swapDtObjectToUuid(ListFilterAndElement andElement)
    {
        ListFilterAndElement result = new ListFilterAndElement();
        // The AND group keeps its uuid; only its conditions are rebuilt.
        result.setUuid(andElement.getUuid());
        for (ListFilterOrElement<?> element : andElement.getElements())
        {
            result.getElements().add(swapDtObjectToUuid(element));
        }
        return result;
    }

    private static ListFilterOrElement<?> swapDtObjectToUuid(ListFilterOrElement<?> orElement)
    {
        // Conditions whose value is already a String are returned unchanged before the type is
        // checked, so running the conversion twice changes nothing.
        String type = orElement.getProperty("attrTypeCode");
        if (orElement.getValue() instanceof String)
        {
            return orElement;
        }

        // Single-object types: the value is cast to DtObject and replaced by its UUID, with null
        // kept as null; a value of any other class would fail the cast.
        if (Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(type))
        {
            ListFilterOrElement<String> result = new ListFilterOrElement<String>();
            Object orElementValue = orElement.getValue();
            result.setValue(null == orElementValue ? null : ((DtObject)orElementValue).getUUID());
            result.setProperties(orElement.getProperties());
            return result;
        }
        else if ("file".equals(type))
        {
            // файлы оставляем без изменений
            return orElement;
        }
        else if (Constants.MULTY_UUIDIDENTIFIABLE_TYPES.contains(type))
        {
            // Multi-object types: the collection of DtObjects becomes a list of their UUIDs.
            // Collections2.transform only returns a lazy view, so the result is copied into an
            // ArrayList that holds the strings themselves.
            ListFilterOrElement<Collection<String>> result = new ListFilterOrElement<Collection<String>>();
            Object elementValue = orElement.getValue();
            if (null == elementValue)
            {
                result.setValue(null);
            }
            else
            {
                Collection<String> value =
                        Collections2.transform((Collection<DtObject>)elementValue, CommonUtils.UUIDExtractor.INSTANCE);
                result.setValue(new ArrayList<String>(value));
            }
            result.setProperties(orElement.getProperties());
            return result;
        }
        else
        {
            // Any other attribute type keeps its original condition object and value.
            return orElement;
        }
    }
}
