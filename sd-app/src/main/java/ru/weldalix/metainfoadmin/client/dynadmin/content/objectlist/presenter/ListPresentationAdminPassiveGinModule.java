/*
 * Binds passive-mode list presentations for the admin UI. It sets the context and mode fields,
 * points the global injector type at ListPresenterAdminPassiveGinjectorProvider, and leaves the
 * rest of the bindings to the base module.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.inject.TypeLiteral;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

/**
 * Связывание представлений для интерфейса администратора в пассивном списке
 *
 */
public class ListPresentationAdminPassiveGinModule extends ListPresentationGinModuleBase<UIContext, ObjectListPassive>
{
    @Override
    protected void configure()
    {
        // Assigned before super.configure(), so the fields already hold the admin types while the
        // base configuration runs.
        context = UIContext.class;
        mode = ObjectListPassive.class;

        bind(new TypeLiteral<GlobalListPresenterGinjector<UIContext, ObjectListPassive>>()
        {
        }).toProvider(ListPresenterAdminPassiveGinjectorProvider.class);

        super.configure();
    }
}
