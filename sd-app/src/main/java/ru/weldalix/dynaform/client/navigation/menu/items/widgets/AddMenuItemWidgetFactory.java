/*
 * Chooses widgets for menu items: head items become an AddMenuItemWidget titled from the DTO, and
 * every other item is built by MenuItemWidgetFactoryImpl.
 */
package ru.weldalix.dynaform.client.navigation.menu.items.widgets;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.shared.navigationsettings.MenuItemDto;

@Singleton
public class AddMenuItemWidgetFactory implements MenuItemWidgetFactory
{
    @Inject
    private Provider<AddMenuItemWidget> widgetProvider;

    @Inject
    private MenuItemWidgetFactoryImpl defaultFactory;

    @Override
    public MenuItemWidget create(MenuItemDto dto)
    {
        if (dto.isHead())
        {
            AddMenuItemWidget widget = widgetProvider.get();
            widget.setText(dto.getTitle());
            // The debug id is "MenuItem-" plus the code, so code "12" gives "MenuItem-12".
            widget.ensureDebugId("MenuItem-" + dto.getCode());
            return widget;
        }
        else
        {
            return defaultFactory.create(dto);
        }
    }
}
