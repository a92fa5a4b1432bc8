/*
 * On bind, runs GetPermittedMenuItemsAction and, once the result arrives, fills the horizontal
 * menu bar presenter with the returned items. It then registers that presenter as a child and adds
 * its menu bar widget to this display. Dispatch and the menu bar presenter are injected into
 * fields, so they are only used from onBind, after construction.
 */
package ru.weldalix.dynaform.client.navigation.menu;

import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetPermittedMenuItemsAction;
import ru.weldalix.core.shared.phantomtypes.direction.Horizontal;
import ru.weldalix.dynaform.client.navigation.menu.bar.MenuBarPresenter;

/**
 * Меню навигации...
 *
 */
public class NavigationMenuPresenter extends BasicPresenter<NavigationMenuDisplay>
{
    /** Диспетчер действий */
    @Inject
    private DispatchAsync dispatch;

    /** Пунктное меню */
    @Inject
    private MenuBarPresenter<Horizontal> menuBarPresenter;

    /**
     * Конструктор.
     *
     * @param display - отображение
     * @param eventBus - шина событий
     */
    @Inject
    public NavigationMenuPresenter(NavigationMenuDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /** {@inheritDoc} */
    @Override
    protected void onBind()
    {
        // The request is asynchronous, so the display stays empty until the callback runs.
        dispatch.execute(new GetPermittedMenuItemsAction(), new BasicCallback<SimpleResult<ArrayList<MenuItemDto>>>()
        {
            @Override
            protected void handleSuccess(SimpleResult<ArrayList<MenuItemDto>> result)
            {
                ArrayList<MenuItemDto> items = result.get();
                // An empty list leaves the display empty, and no child presenter is registered.
                if (!items.isEmpty())
                {
                    // пункты меню
                    menuBarPresenter.setMenuItems(items);

                    // The items are set before registration, so the child already has its list
                    // when it is registered.
                    registerChildPresenter(menuBarPresenter);
                    // The widget comes from the child's display and becomes the menu's content.
                    display.add(menuBarPresenter.getDisplay().getMenuBar());
                }
            }
        });
    }
}
