/*
 * Binds the outer dependencies for showing object lists on a DynaForm in active mode. It sets the
 * context and mode classes for the inherited setup, shares one DynaListAdapter and its container,
 * and plugs in DynaListAdapterInitializer. It also makes every GlobalListPresenterGinjector
 * request build a fresh ListPresenterDynaActiveGinjector.
 */
package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.Container;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvlistActionFactoryDynaImpl;
import ru.weldalix.metainfo.client.ui.objectlist.ObjectListMetainfoUIGinModule;
import ru.weldalix.objectlist.client.gin.GlobalListPresenterGinjector;
import ru.weldalix.objectlist.client.gin.ListPresentationGinModuleBase;
import ru.weldalix.objectlist.client.gin.adapter.ListAdapterInitializer;
import ru.weldalix.objectlist.client.gin.adapter.ListContextAdapter;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.AdvlistSettingsFormGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor.ListSortElementListEditorGinModule;

/**
 * GIN модуль, байндящий все зависимости отображения списка для DynaForm-a.
 * Содержит модуль байндящий все зависимости ObjectList в active mode.
 */
public class ListPresentationGinModule extends ListPresentationGinModuleBase<DynaContext, ObjectListActive>
{

    @Override
    protected void configure()
    {
        // Assigned before super.configure(), so whatever the inherited configuration reads from
        // these fields is already DynaContext and ObjectListActive.
        context = DynaContext.class;
        mode = ObjectListActive.class;

        super.configure();

        // Singleton scope gives one container and one adapter per injector, so
        // DynaListAdapterInitializer always receives the same adapter instance.
        bind(new TypeLiteral<Container<DynaListAdapter>>()
        {}).in(Singleton.class);
        bind(new TypeLiteral<ListAdapterInitializer<DynaContext>>()
        {}).to(DynaListAdapterInitializer.class).in(Singleton.class);
        bind(new TypeLiteral<ListContextAdapter<DynaContext>>()
        {}).in(Singleton.class);
        bind(DynaListAdapter.class).in(Singleton.class);
        bind(AdvlistActionFactory.class).to(AdvlistActionFactoryDynaImpl.class).in(Singleton.class);
        // Left unscoped, so each request calls the provider and gets a new child ginjector with
        // its own singletons.
        bind(new TypeLiteral<GlobalListPresenterGinjector<DynaContext, ObjectListActive>>()
        {}).toProvider(ListPresenterDynaActiveGinjectorProvider.class);

        install(new ObjectListMetainfoUIGinModule());
        install(new ListSortElementListEditorGinModule());
        install(new AdvlistSettingsFormGinModule());
    }
}
