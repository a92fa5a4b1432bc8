/*
 * Rebuilds the History submenu each time the history controller reports a new list of visited
 * pages. Each entry after the first becomes a history item built from that entry's place token,
 * obtained through PlaceHistoryMapper, and from its title. The whole children list is then
 * replaced through setChildrenDtos. The listener is added in onBind, after the base binding.
 */
package ru.weldalix.dynaform.client.navigation.menu.items;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceHistoryMapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.AppHistoryController;
import ru.weldalix.core.client.AppHistoryItem;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.dynaform.client.navigation.menu.items.widgets.MenuItemWidgetFactory;

/**
 * Пункт меню «История».
 * 
 */
public class HistoryMenuItemPresenter extends MenuItemPresenter<MenuItemWidgetFactory>
        implements ValueChangeHandler<List<AppHistoryItem>>
{

    /** The history controller. */
    @Inject
    private AppHistoryController historyController;

    /** The place history mapper. */
    @Inject
    private PlaceHistoryMapper placeHistorymapper;

    /**
     * Конструктор.
     * 
     * @param display the display
     * @param eventBus the event bus
     */
    @Inject
    public HistoryMenuItemPresenter(MenuItemDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onValueChange(ValueChangeEvent<List<AppHistoryItem>> events)
    {
        // A new list is built on each change instead of being merged with the previous children.
        ArrayList<MenuItemDto> dtos = Lists.newArrayList();
        // первый элемент истории (текущая страница) пропускается
        for (AppHistoryItem event : Iterables.skip(events.getValue(), 1))
        {
            // The mapper turns the entry's place into its history token string, which
            // createHistory receives along with the title.
            String placeToken = placeHistorymapper.getToken(event.getPlace());
            dtos.add(MenuItemDto.createHistory(placeToken, event.getTitle()));
        }
        // With zero or one history entry the list is empty, and setChildrenDtos then removes the
        // submenu from the item.
        setChildrenDtos(dtos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        registerHandler(historyController.addValueChangeHandler(this));
    }
}
