package ru.weldalix.dynaform.client.navigation.menu.items;

import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.phantomtypes.direction.Vertical;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.navigation.menu.bar.MenuBarPresenter;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.MenuItemWidgetFactory;

/**
 * Презентер пункта главного меню.
 * 
 * @param <W> the generic type
 * 
 */
public class MenuItemPresenter<W extends MenuItemWidgetFactory> extends BasicPresenter<MenuItemDisplay>
{

    /** Виджеты пунктов. */
    @Inject
    private W widgetFactory;

    /** MenuBarPresenter. */
    @Inject
    protected MenuBarPresenter<Vertical> menuBarPresenter;

    /** Дата-трансфер объект пункта. */
    protected MenuItemDto dto;

    /**
     * Конструктор.
     * 
     * @param display Дисплей пункта.
     * @param eventBus Шина событий.
     */
    @Inject
    public MenuItemPresenter(MenuItemDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Добавляет дочерний пункт.
     * 
     * @param child дочерний пункт
     * @param asHead Если {@code true}, то всегда отображается, т.е. не попадает под "Ещё".
     * 
     */
    public void addChild(MenuItemPresenter<? extends MenuItemWidgetFactory> child, boolean asHead)
    {
        // The child's DTO is changed in place: its head flag is overwritten with asHead.
        MenuItemDto dto = child.getDto();
        if (dto.isHead())
        {
            // The width is measured before the widget is rebuilt, while the item still renders as
            // a root entry. The parent element is the item's container, and a detached container
            // measures 0, which setWidthAsRoot ignores.
            int itemWidth = child.getDisplay().asWidget().getElement().getParentElement().getOffsetWidth();
            child.getDisplay().setWidthAsRoot(itemWidth);
        }
        dto.setHead(asHead);
        child.getDisplay().setWidget(widgetFactory.create(dto), dto.isHead());
        // The child is registered with this item's submenu presenter and also inserted into the
        // GWT submenu widget directly. getSubMenu() must not be null, so the submenu has to exist
        // first, through initSubMenu.
        menuBarPresenter.addPresenter(child);
        getDisplay().getMenuItem().getSubMenu().addItem(child.getDisplay().getMenuItem());
    }

    /**
     * Добавляет текущий пункт и подпункты к пункту. Вставляет в начало. <br>
     * Цель - переместить пункт на новое место. <br>
     * Пункт удаляется из предыдущей иерархии!
     * 
     * @param menuBarPresenter Новый "контейнер".
     * @param asHead Если {@code true}, то всегда отображается, т.е. не попадает под "Ещё".
     */
    public void addToSubmenu(MenuBarPresenter<?> menuBarPresenter, boolean asHead)
    {
        // The item is detached and restyled before insertion, so it never sits in two menus at
        // once.
        detachAndPrepareWidget(asHead);
        menuBarPresenter.addPresenter(this, 0);
    }

    /**
     * Перемещает пункт в новый "контейнер" перед пунктом с указанным индексом.
     * Пункт удаляется из предыдущей иерархии!
     */
    public void addToSubmenu(MenuBarPresenter<?> menuBarPresenter, int beforeIndex, boolean asHead)
    {
        detachAndPrepareWidget(asHead);
        menuBarPresenter.addPresenter(this, beforeIndex);
    }

    /**
     * Gets the dto.
     * 
     * @return the dto
     */
    public MenuItemDto getDto()
    {
        return dto;
    }

    /**
     * Дочерний менюбар пункта.
     * 
     * @return MenuBarPresenter
     */
    public MenuBarPresenter<?> getMenuBarPresenter()
    {
        return menuBarPresenter;
    }

    /**
     * Sets the dto.
     * 
     * @param dto the new dto
     */
    public void init(MenuItemDto dto)
    {
        this.dto = dto;
    }

    /**
     * Создает подменю для пункта.
     */
    public void initSubMenu()
    {
        getDisplay().getMenuItem().setSubMenu(menuBarPresenter.getDisplay().getMenuBar());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        getDisplay().setWidget(widgetFactory.create(dto), dto.isHead());
        registerChildPresenter(menuBarPresenter);
        // The debug id is built from the DTO code; dto must be set through init() before binding,
        // or this line and setWidget fail.
        menuBarPresenter.getDisplay().asWidget().ensureDebugId("MenuBar-" + dto.getCode());
        if (!ObjectUtils.isEmpty(dto.getChildren()))
        {
            // With no children, the submenu bar is left unfilled, and refreshSubMenu removes the
            // submenu so no empty popup appears.
            menuBarPresenter.setMenuItems(dto.getChildren());
        }
        refreshSubMenu();
    }

    /**
     * Sets the children dto.
     * 
     * @param dtos the new children dto
     */
    protected void setChildrenDtos(ArrayList<MenuItemDto> dtos)
    {
        // The new list becomes the DTO's state, so later copies in the subclasses start from it.
        dto.setChildren(dtos);
        menuBarPresenter.setMenuItems(dto.getChildren());
        refreshSubMenu();
    }

    /**
     * Detaches current item from previous hierarchy and refreshes its widget.
     *
     * @param asHead the as head
     */
    private void detachAndPrepareWidget(boolean asHead)
    {
        MenuItemDto dto = getDto();
        if (dto.isHead())
        {
            int itemWidth = getDisplay().asWidget().getElement().getParentElement().getOffsetWidth();
            getDisplay().setWidthAsRoot(itemWidth);
        }
        // Head width is captured before destroy(), because after removal the parent element is
        // gone.
        getDisplay().destroy();
        dto.setHead(asHead);
        getDisplay().setWidget(widgetFactory.create(dto), dto.isHead());
    }

    /**
     * Refresh sub menu.
     */
    private void refreshSubMenu()
    {
        if (!ObjectUtils.isEmpty(dto.getChildren()))
        {
            initSubMenu();
        }
        else
        {
            // Clearing the submenu stops an empty dropdown from showing when all children are
            // removed.
            getDisplay().getMenuItem().setSubMenu(null);
        }
    }

}
