/*
 * Extends the base generator for the advanced list by adding the user's list filters from the
 * settings to both count and page criteria. Page criteria request the settings' column attribute
 * codes instead of the mode's attributes. They also carry the next-check count and put the user's
 * sort orders ahead of any orders already present. bind must run before generateCriteria so that
 * nextCheckCountRequest holds the default rather than zero.
 */
package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.common.collect.Collections2;
import com.google.gwt.view.client.Range;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Реализация интерфейса генератора запроса к бэку для расширенного списка
 */
public class DtoCriteriaGeneratorAdvListImpl extends DtoCriteriaGeneratorImpl
{
    private static final int DEFAULT_NEXT_CHECK_COUNT = 7;

    @Inject
    private ListFilterFilterFactory filterFactory;
    @Inject
    protected Provider<AdvlistSettingsClient> settings;
    @Inject
    protected ListSortOrderFactory orderFactory;
    @Inject
    @Named("listTablePageSize")
    private Integer pageSize;

    @Override
    public void bind()
    {
        super.bind();
        // Runs after super.bind registers the event handler. A later NextCheckCountChangeEvent
        // overwrites this default. For example, a page size of 20 gives 7 * 20 + 1 = 141.
        nextCheckCountRequest = DEFAULT_NEXT_CHECK_COUNT * pageSize + 1;
    }

    @Override
    public DtoCriteria generateCountCriteria()
    {
        DtoCriteria dtoCriteria = super.generateCountCriteria();
        dtoCriteria.addFilters(filterFactory.create());
        return dtoCriteria;
    }

    @Override
    public DtoCriteria generateCriteria(Range range)
    {
        // The columns come from the current settings and are mapped to attribute codes through a
        // lazy Guava view, not the mode's attributes that the base class uses.
        DtoCriteria dtoCriteria = criteriaGenerator.generateCriteria(range,
                Collections2.transform(settings.get().getColumnList(), AdvlistColumn.ATTR_CODE_EXTRACTOR));
        dtoCriteria.setNextCheckCount(nextCheckCountRequest);
        dtoCriteria.addFilters(filterFactory.create());
        addOrderToBegin(dtoCriteria, orderFactory.create());
        return dtoCriteria;
    }

    /**
     * Добавляет список сортировок пользователя на первое место к списку переданному критерию.
     *
     * @param dtoCriteria
     * объект-критерий к которому устанавливаются сортировки
     * @param newOrders
     * список сортировок пользователя
     */
    protected void addOrderToBegin(DtoCriteria dtoCriteria, List<Order> newOrders)
    {
        // The previous orders are read before setOrders replaces them. With previous [A, B] and
        // user orders [B], the result is [B, A] when hasOrder recognises B.
        List<Order> prevOrders = dtoCriteria.getOrders();
        dtoCriteria.setOrders(newOrders);
        for (Order order : prevOrders)
        {
            // Не добавляем сортировки повторно
            if (!dtoCriteria.hasOrder(order))
            {
                dtoCriteria.addOrders(order);
            }
        }
    }
}
