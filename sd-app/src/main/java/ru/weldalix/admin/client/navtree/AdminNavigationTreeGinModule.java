/*
 * Wires the admin navigation tree for GIN. It binds the named list "subNavigationTrees" to a
 * singleton provider and points NavigationTreePresenter at the admin presenter. It also installs
 * one sub-tree module per sub-tree type, each naming its presenter. The provider receives the four
 * sub-tree presenters by method injection, keyed by place class, and returns only those whose
 * place class is in AdminActivePlacesSettings. The binding is singleton-scoped, so the filtered
 * list is built on first injection and reused.
 */
package ru.weldalix.admin.client.navtree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.place.shared.Place;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminActivePlacesSettings;
import ru.weldalix.admin.client.ProcessSettingsPlace;
import ru.weldalix.admin.client.SystemSettingsPlace;
import ru.weldalix.admin.client.navtree.metainfo.catalog.CatalogSubNTree;
import ru.weldalix.admin.client.navtree.metainfo.catalog.CatalogSubTreePresenter;
import ru.weldalix.admin.client.navtree.metainfo.metaclass.MetaClassSubNTree;
import ru.weldalix.admin.client.navtree.metainfo.metaclass.MetaClassSubTreeContentFactoryImpl;
import ru.weldalix.admin.client.navtree.metainfo.metaclass.MetaClassSubTreePresenter;
import ru.weldalix.admin.client.navtree.settings.process.ProcessSettingsSubNTree;
import ru.weldalix.admin.client.navtree.settings.process.ProcessSettingsSubTreePresenter;
import ru.weldalix.admin.client.navtree.settings.system.SystemSettingsSubNTree;
import ru.weldalix.admin.client.navtree.settings.system.SystemSettingsSubTreePresenter;
import ru.weldalix.core.client.menu.NavigationTreePresenter;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeGinModule;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter;
import ru.weldalix.metainfoadmin.client.ClassesPlace;
import ru.weldalix.metainfoadmin.client.catalog.CatalogsPlace;

public class AdminNavigationTreeGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The empty anonymous TypeLiteral subclass keeps the generic list type at runtime.
        // Injection points must ask for the same type and the name "subNavigationTrees" to receive
        // this list.
        bind(new TypeLiteral<List<SubNavigationTreePresenter<?>>>()
        {
        })
                .annotatedWith(Names.named("subNavigationTrees"))
                .toProvider(AdminNavTreeSubTreeProvider.class)
                .in(Singleton.class);
        bind(NavigationTreePresenter.class).to(AdminNavigationTreePresenter.class);

        // The metaclass sub-tree is the only one here that also gets a content factory; the other
        // three supply just a presenter.
        install(SubNavigationTreeGinModule.create(MetaClassSubNTree.class)
                .setPresenter(MetaClassSubTreePresenter.class)
                .setContentFactory(MetaClassSubTreeContentFactoryImpl.class));

        install(SubNavigationTreeGinModule.create(CatalogSubNTree.class)
                .setPresenter(CatalogSubTreePresenter.class));

        install(SubNavigationTreeGinModule.create(ProcessSettingsSubNTree.class)
                .setPresenter(ProcessSettingsSubTreePresenter.class));

        install(SubNavigationTreeGinModule.create(SystemSettingsSubNTree.class)
                .setPresenter(SystemSettingsSubTreePresenter.class));
    }

    /**
     * Builds the list of sub-tree presenters shown in the admin tree. Guice completes field and
     * method injection before get() is called, so the map is already filled.
     */
    static class AdminNavTreeSubTreeProvider implements Provider<List<SubNavigationTreePresenter<?>>>
    {
        @Inject
        private AdminActivePlacesSettings places;
        /**
         * The LinkedHashMap keeps the put order from initPresenters: classes, catalogs, process
         * settings, system settings. That order becomes the order of the returned list.
         */
        private Map<Class<? extends Place>, SubNavigationTreePresenter<?>> presenters = Maps.newLinkedHashMap();

        @Override
        public List<SubNavigationTreePresenter<?>> get()
        {
            List<SubNavigationTreePresenter<?>> list = Lists.newArrayList();
            for (Map.Entry<Class<? extends Place>, SubNavigationTreePresenter<?>> entry : presenters.entrySet())
            {
                Class<? extends Place> placeClass = entry.getKey();
                SubNavigationTreePresenter<?> presenter = entry.getValue();
                // For example, if the settings contain only CatalogsPlace and SystemSettingsPlace,
                // the result is [catalog presenter, system settings presenter]. If none match, the
                // list is empty.
                if (places.contains(placeClass))
                {
                    list.add(presenter);
                }
            }
            return list;
        }

        /**
         * Runs once, at injection, and is the only place the map is filled. A new sub-tree must be
         * added both here and in configure().
         */
        @Inject
        protected void initPresenters(MetaClassSubTreePresenter metaclassSubTreePresenter,
                CatalogSubTreePresenter catalogSubTreePresenter,
                ProcessSettingsSubTreePresenter processSettingsSubTreePresenter,
                SystemSettingsSubTreePresenter systemSettingsSubTreePresenter)
        {
            presenters.put(ClassesPlace.class, metaclassSubTreePresenter);
            presenters.put(CatalogsPlace.class, catalogSubTreePresenter);
            presenters.put(ProcessSettingsPlace.class, processSettingsSubTreePresenter);
            presenters.put(SystemSettingsPlace.class, systemSettingsSubTreePresenter);
        }
    }
}
