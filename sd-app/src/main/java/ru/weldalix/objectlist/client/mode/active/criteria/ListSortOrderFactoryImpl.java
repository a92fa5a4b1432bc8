/*
 * Converts the sort elements of the current settings into Order objects, keeping their sequence
 * and direction. Elements without an attribute code are skipped. If there are no elements, the
 * result is an empty list. Being a singleton, it fetches settings through the provider on each
 * call.
 */
package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.inject.Provider;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Реализация генератора сортировки пользователя для критерия
 */
@Singleton
public class ListSortOrderFactoryImpl implements ListSortOrderFactory
{
    @Inject
    private Provider<AdvlistSettingsClient> settings;

    @Override
    public List<Order> create()
    {
        List<Order> result = new LinkedList<Order>();
        for (ListSortElement element : settings.get().getListSort().getElements())
        {
            String attrCode = element.getAttrCode();
            // For elements (title, asc), (null, desc), (date, desc), the result is [Order(title,
            // true), Order(date, false)].
            if (null != attrCode)
            {
                result.add(new Order(attrCode, element.isAscending()));
            }
        }
        return result;
    }
}
