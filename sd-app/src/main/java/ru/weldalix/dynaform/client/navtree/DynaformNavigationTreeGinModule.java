/*
 * Configures the GIN bindings of the navigation tree with three subtrees: core root, favourites
 * and history. Each subtree type is given its presenter class, and favourites and history are also
 * given a content factory. Their presenters are gathered into one list bound under the name
 * "subNavigationTrees". DynaformNavTreeSubTreeProvider builds that list and it is shared as a
 * singleton.
 */
package ru.weldalix.dynaform.client.navtree;

import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.menu.subtree.SubNavigationTreeGinModule;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreePresenter;
import ru.weldalix.dynaform.client.navtree.coreroot.CoreRootSubNTree;
import ru.weldalix.dynaform.client.navtree.coreroot.CoreRootSubNTreeGinModule;
import ru.weldalix.dynaform.client.navtree.coreroot.CoreRootSubTreePresenter;
import ru.weldalix.dynaform.client.navtree.favorite.FavoriteSubNTree;
import ru.weldalix.dynaform.client.navtree.favorite.FavoriteSubTreePresenter;
import ru.weldalix.dynaform.client.navtree.favorite.FavoritesSubNTreeContentFactoryImpl;
import ru.weldalix.dynaform.client.navtree.history.HistorySubNTree;
import ru.weldalix.dynaform.client.navtree.history.HistorySubNTreeContentFactoryImpl;
import ru.weldalix.dynaform.client.navtree.history.HistorySubTreePresenter;

public class DynaformNavigationTreeGinModule extends AbstractGinModule
{

    static class DynaformNavTreeSubTreeProvider implements Provider<List<SubNavigationTreePresenter<?>>>
    {

        @Inject
        SubNavigationTreePresenter<CoreRootSubNTree> coreRootSubTree;
        @Inject
        SubNavigationTreePresenter<FavoriteSubNTree> favoriteSubTree;
        @Inject
        SubNavigationTreePresenter<HistorySubNTree> historySubTree;

        @Override
        public List<SubNavigationTreePresenter<?>> get()
        {
            // The list order is favourites, history, core root, not the field order, so anything
            // walking the list sees the subtrees in this order.
            return Lists.<SubNavigationTreePresenter<?>>newArrayList(favoriteSubTree, historySubTree, coreRootSubTree);
        }

    }

    @Override
    protected void configure()
    {
        install(new CoreRootSubNTreeGinModule());
        // The TypeLiteral keeps the list's generic type, which a class literal would erase, and
        // the name selects it at @Named("subNavigationTrees") injection points; Singleton scope
        // means the provider builds the list only once.
        bind(new TypeLiteral<List<SubNavigationTreePresenter<?>>>()
        {}).annotatedWith(Names.named("subNavigationTrees")).toProvider(DynaformNavTreeSubTreeProvider.class).in(
                Singleton.class);

        // Core root is given only a presenter and no content factory, unlike the two subtrees
        // below.
        install(SubNavigationTreeGinModule.create(CoreRootSubNTree.class).setPresenter(CoreRootSubTreePresenter.class));
        install(SubNavigationTreeGinModule.create(FavoriteSubNTree.class).setContentFactory(
                FavoritesSubNTreeContentFactoryImpl.class).setPresenter(FavoriteSubTreePresenter.class));
        install(SubNavigationTreeGinModule.create(HistorySubNTree.class).setContentFactory(
                HistorySubNTreeContentFactoryImpl.class).setPresenter(HistorySubTreePresenter.class));
    }
}
