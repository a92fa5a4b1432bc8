/*
 * Chooses the presenter for a TabBar content: a titled tab bar when hasHead is set, otherwise a
 * plain one.
 */
package ru.weldalix.dynaform.client.content.factory;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactoryBase;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.TabBarContentPresenter;
import ru.weldalix.dynaform.client.content.TitledTabBarContentPresenter;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.TabBar;

/**
 * Фабрика создания вкладок
 */
public class TabBarFactory extends ContentFactoryBase<TabBar, DynaContext>
{
    @Inject
    Provider<TitledTabBarContentPresenter> titledTabBarPresenterProvider;
    @Inject
    Provider<TabBarContentPresenter> tabBarPresenterProvider;

    /**
     * Исходя из значения свойства hasHead - мы либо отображаем вкладки с заголовками, либо без них.
     * @see ru.weldalix.core.client.content.factory.ContentFactoryBase#create(ru.weldalix.metainfo.shared.ui.Content)
     */
    @Override
    protected ContentPresenter<TabBar, DynaContext> create(Content content)
    {
        // The cast relies on this factory being installed for TabBar, as ContentFactoriesGinModule
        // does.
        TabBar tabBar = (TabBar)content;
        // Only hasHead is read from the content, and no context takes part in the choice; true
        // yields the titled presenter, false the plain one.
        return tabBar.isHasHead() ? titledTabBarPresenterProvider.get() : tabBarPresenterProvider.get();
    }
}
