/*
 * Picks a list presenter by presentation code. The ADVLIST code gets a presenter from the provider
 * named multiSelectionList, and any other code, including null or an unknown code, gets a default
 * list presenter.
 */
package ru.weldalix.objectlist.client;

import com.google.inject.Inject;
import com.google.inject.Provider;

import javax.inject.Named;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.extended.defaultlist.DefaultList;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Фабрика презентеров списка: расширенный список (advlist) или простой список.
 */
public class ListPresenterPrsFactoryAdvOrDefaultImpl<C extends ObjectListBase, R extends Context, M extends ObjectListMode>
        implements ListPresenterPrsFactory<C, R, M>
{
    @Inject
    @Named("multiSelectionList")
    private Provider<ListPresenter<C, R, AdvList, M>> advlistPresenterProvider;
    @Inject
    private Provider<ListPresenter<C, R, DefaultList, M>> defaultListPresenterProvider;

    @Override
    public ListPresenter<C, R, ?, M> create(String prsCode)
    {
        // The comparison is called on the enum's code, so a null prsCode does not throw and falls
        // through to the default list.
        if (ObjectListBase.PresentationType.ADVLIST.getCode().equals(prsCode))
        {
            return advlistPresenterProvider.get();
        }
        return defaultListPresenterProvider.get();
    }
}
