/*
 * Supplies the admin panel's passive-mode list presenter injector, typed to UIContext and
 * ObjectListPassive. Each get call asks GWT deferred binding for a
 * ListPresenterAdminPassiveGinjector, and this class caches nothing between calls.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.gwt.core.client.GWT;
import com.google.inject.Provider;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

public class ListPresenterAdminPassiveGinjectorProvider
        implements Provider<GlobalListPresenterGinjector<UIContext, ObjectListPassive>>
{
    @Override
    public GlobalListPresenterGinjector<UIContext, ObjectListPassive> get()
    {
        return GWT.create(ListPresenterAdminPassiveGinjector.class);
    }
}
