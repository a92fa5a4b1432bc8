package ru.weldalix.dynaform.client.navigation.menu.bar;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.dynaform.client.navigation.menu.items.MenuItemPresenter;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.MenuItemWidgetFactory;

/**
 * Презентер панели пунктов меню навигации.
 *
 * @param <T> направление панели ({@link ru.weldalix.core.shared.phantomtypes.direction.Horizontal} или
 *            {@link ru.weldalix.core.shared.phantomtypes.direction.Vertical})
 */
public class MenuBarPresenter<T> extends BasicPresenter<MenuBarDisplay>
{
    /** Провайдеры презентеров пунктов меню по типам пунктов. */
    private final Map<MenuItemDto.MenuItemDtoType, Provider<? extends MenuItemPresenter<? extends MenuItemWidgetFactory>>> itemPresenters;

    /**
     * Конструктор.
     *
     * @param display дисплей панели
     * @param eventBus шина событий
     * @param itemPresenters провайдеры презентеров пунктов меню по типам пунктов
     */
    public MenuBarPresenter(MenuBarDisplay display, EventBus eventBus,
            Map<MenuItemDto.MenuItemDtoType, Provider<? extends MenuItemPresenter<? extends MenuItemWidgetFactory>>> itemPresenters)
    {
        super(display, eventBus);
        this.itemPresenters = itemPresenters;
    }

    /**
     * Регистрирует презентер пункта меню в панели (сам пункт в панель не добавляется).
     *
     * @param presenter презентер пункта
     */
    public void addPresenter(MenuItemPresenter<?> presenter)
    {
        // Only registers the presenter. The caller must add its menu item to the bar if it should
        // be shown.
        registerChildPresenter(presenter);
    }

    /**
     * Регистрирует презентер пункта меню и вставляет пункт в панель перед пунктом с указанным индексом.
     *
     * @param presenter презентер пункта
     * @param beforeIndex индекс пункта, перед которым вставляется пункт
     */
    public void addPresenter(MenuItemPresenter<?> presenter, int beforeIndex)
    {
        registerChildPresenter(presenter);
        // The presenter is registered before its item is inserted. insertItem throws
        // IndexOutOfBoundsException when beforeIndex is outside 0..item count.
        getDisplay().getMenuBar().insertItem(presenter.getDisplay().getMenuItem(), beforeIndex);
    }

    /**
     * Заполняет панель пунктами меню, заменяя прежние.
     *
     * @param items пункты меню
     */
    public void setMenuItems(List<MenuItemDto> items)
    {
        // Both clears are needed: presenters added without an index have no item in the bar, and
        // the bar may hold items of removed presenters.
        clearChildPresenters();
        getDisplay().getMenuBar().clearItems();
        for (MenuItemDto item : items)
        {
            // A type missing from the map makes get return null, and the following call then
            // throws NullPointerException. A null list or item fails the same way.
            MenuItemPresenter<? extends MenuItemWidgetFactory> presenter = itemPresenters.get(item.getType()).get();
            // init runs before the presenter's menu item is fetched and added, so the item is
            // added already initialised.
            presenter.init(item);
            registerChildPresenter(presenter);
            getDisplay().getMenuBar().addItem(presenter.getDisplay().getMenuItem());
        }
    }

    /**
     * Binds nothing. Items appear only through setMenuItems or addPresenter.
     */
    @Override
    protected void onBind()
    {
    }
}
