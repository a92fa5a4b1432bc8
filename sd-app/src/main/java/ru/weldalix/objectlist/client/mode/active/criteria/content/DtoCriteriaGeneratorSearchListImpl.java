/*
 * Serves search-result lists whose found UUIDs are stored in the SearchList content, in one list
 * for active objects and one for removed ones. The mode's removed flag picks the list. The count
 * criteria and the page criteria both receive that list as an ordered UUID list on top of the
 * inherited filters. A list containing the noSearchResults marker is treated as empty.
 */
package ru.weldalix.objectlist.client.mode.active.criteria.content;

import com.google.common.collect.Lists;
import com.google.gwt.view.client.Range;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.shared.ui.SearchList;

public class DtoCriteriaGeneratorSearchListImpl extends DtoCriteriaGeneratorByContentImpl
{
    @Override
    public DtoCriteria generateCountCriteria()
    {
        List<String> objectUuids = mode.isRemoved()
                ? ((SearchList)content).getRemovedObjectUuids()
                : ((SearchList)content).getActiveObjectUuids();
        if(objectUuids.contains("noSearchResults"))
        {
            objectUuids = Collections.<String> emptyList();
        }

        DtoCriteria criteria = super.generateCountCriteria();
        criteria.setOrderedUUIDsList(objectUuids);
        return criteria;
    }

    @Override
    protected void customizeWithRange(DtoCriteria dtoCriteria, Range range)
    {
        // When neither list holds UUIDs, plain first-result and max-results paging is used.
        if(((SearchList)content).getActiveObjectUuids().isEmpty()
                && ((SearchList)content).getRemovedObjectUuids().isEmpty())
        {
            // если нет списков найденных объектов, то используется стандартная выборка
            super.customizeWithRange(dtoCriteria, range);
        }
        else
        {
            List<String> objectUuids = mode.isRemoved()
                    ? ((SearchList)content).getRemovedObjectUuids()
                    : ((SearchList)content).getActiveObjectUuids();
            if(objectUuids.contains("noSearchResults"))
            {
                objectUuids = Collections.<String> emptyList();
            }

            // With 5 found UUIDs, a range starting at 10 yields an empty ordered list and no
            // range. A range of (0, 20) keeps all 5 UUIDs and sets the range.
            if(range.getStart() >= objectUuids.size())
            {
                dtoCriteria.setOrderedUUIDsList(Collections.<String> emptyList());
                return;// начало диапазона за пределами списка найденных объектов
            }
            dtoCriteria.setOrderedUUIDsList(Lists.newArrayList(objectUuids));
            dtoCriteria.setRange(range);
        }
    }
}
