/*
 * Supplies the list presenter for event action lists: for any presentation code it returns what
 * the injected multi-selection list provider gives.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction;

import com.google.inject.name.Named;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.ListPresenterPrsFactory;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Фабрика для создания Потомков расширенного списка
 */
public class EventActionListPrsFactory
    implements ListPresenterPrsFactory<EventActionList, UIContext, ObjectListActive>
{
    /**
     * Обычный интерактивный расширенный список
     */
    @Inject
    @Named("multiSelectionList")
    private Provider<ListPresenter<EventActionList, UIContext, AdvList, ObjectListActive>> advlistPresenterFactory;

    /**
     * @see ru.weldalix.objectlist.client.ListPresenterPrsFactory#create(java.lang.String)
     */
    @Override
    public ListPresenter<EventActionList, UIContext, ?, ObjectListActive> create(String prsCode)
    {
        // prsCode is ignored, so every presentation code gets the same kind of advanced
        // multi-selection presenter.
        return advlistPresenterFactory.get();
    }
}
