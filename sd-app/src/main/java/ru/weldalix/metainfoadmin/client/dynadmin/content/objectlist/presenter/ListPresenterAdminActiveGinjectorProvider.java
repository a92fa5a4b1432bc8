/*
 * Supplies the active-mode global list injector by generating ListPresenterAdminActiveGinjector.
 * ListPresentationAdminActiveGinModule binds the injector type to this provider, and its
 * event-action provider depends on getting this concrete type back.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.gwt.core.client.GWT;
import com.google.inject.Provider;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Провайдер для создания интерфейса отображения списка объектов в активном режиме для интерфейса администратора.
 */
public class ListPresenterAdminActiveGinjectorProvider
        implements Provider<GlobalListPresenterGinjector<UIContext, ObjectListActive>>
{
    @Override
    public GlobalListPresenterGinjector<UIContext, ObjectListActive> get()
    {
        // The binding has no scope, so each request calls get and gets a newly generated injector.
        return GWT.create(ListPresenterAdminActiveGinjector.class);
    }
}
