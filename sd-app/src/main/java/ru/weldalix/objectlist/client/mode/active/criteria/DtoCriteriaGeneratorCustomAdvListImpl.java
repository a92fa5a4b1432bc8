/*
 * Builds advanced-list criteria without user filters. Count criteria come straight from the
 * content generator, skipping the parent's filter step. Page criteria still use the settings'
 * columns, the next-check count set by the inherited bind, and the user's sort orders placed
 * first.
 */
package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.common.collect.Collections2;
import com.google.gwt.view.client.Range;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;

/**
 * Реализация интерфейса генератора запроса к бэку для расширенного списка без пользовательских фильтров
 */
public class DtoCriteriaGeneratorCustomAdvListImpl extends DtoCriteriaGeneratorAdvListImpl
{
    @Override
    public DtoCriteria generateCountCriteria()
    {
        // Calls the content generator directly; calling super would add the user filters.
        return criteriaGenerator.generateCountCriteria();
    }

    @Override
    public DtoCriteria generateCriteria(Range range)
    {
        DtoCriteria dtoCriteria = criteriaGenerator.generateCriteria(range,
                Collections2.transform(settings.get().getColumnList(), AdvlistColumn.ATTR_CODE_EXTRACTOR));
        dtoCriteria.setNextCheckCount(nextCheckCountRequest);
        addOrderToBegin(dtoCriteria, orderFactory.create());
        return dtoCriteria;
    }
}
