/*
 * GIN injector for the admin active mode, generated from ListPresenterAdminActiveGinModule.
 * Besides the generic list injector methods, it exposes the event-action presenter shown as an
 * advanced list and a filter presenter for ObjectListUIContext.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.gwt.inject.client.GinModules;
import com.google.inject.name.Named;

import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterPresenter;

/**
 * Инжектор для активного режима интерфейса администратора
 *
 */
@GinModules(ListPresenterAdminActiveGinModule.class)
public interface ListPresenterAdminActiveGinjector extends GlobalListPresenterGinjector<UIContext, ObjectListActive>
{
    /**
     * Получить интерфейс отображения списка для событий действий, представленный в виде advlist
     */
    @Named("multiSelectionList")
    ListPresenter<EventActionList, UIContext, AdvList, ObjectListActive> eventActionAdvList();

    /**
     * Filter presenter for the advanced list, parameterized by the admin list context.
     */
    ListFilterPresenter<ObjectListUIContext> listFilterPresenter();
}
