/*
 * Gathers the admin bindings for showing object lists. It installs the active and passive
 * presentation modules and makes the list adapter initializer and the context adapter single per
 * injector for UIContext. It binds the advlist action factory to its UI implementation and
 * installs the metainfo UI, list sort editor and advlist settings form modules.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.metainfo.client.ui.objectlist.ObjectListMetainfoUIGinModule;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.extended.advlist.AdvlistActionFactoryUIImpl;
import ru.weldalix.objectlist.client.gin.adapter.ListAdapterInitializer;
import ru.weldalix.objectlist.client.gin.adapter.ListContextAdapter;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.AdvlistSettingsFormGinModule;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor.ListSortElementListEditorGinModule;

/**
 * Настройка для отображения списка объектов для интерфейса администратора
 *
 */
public class ListPresentationGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        install(new ListPresentationAdminActiveGinModule());
        install(new ListPresentationAdminPassiveGinModule());

        // Untargeted scoped bindings: the generic classes are built as they are, with one instance
        // each per injector.
        bind(new TypeLiteral<ListAdapterInitializer<UIContext>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<ListContextAdapter<UIContext>>()
        {
        }).in(Singleton.class);
        // Специфичные для UI классы
        bind(AdvlistActionFactory.class).to(AdvlistActionFactoryUIImpl.class).in(Singleton.class);

        // The metainfo object-list UI, the sort-element list editor and the advlist settings form
        // modules are installed after the admin bindings, to complete the set.
        install(new ObjectListMetainfoUIGinModule());
        install(new ListSortElementListEditorGinModule());
        install(new AdvlistSettingsFormGinModule());
    }

}
