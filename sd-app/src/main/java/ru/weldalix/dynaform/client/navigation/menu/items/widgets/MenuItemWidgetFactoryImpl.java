/*
 * Builds the generic menu item widget for a MenuItemDto, filling a widget from the provider with
 * either a link or a plain label. Types in WITH_HREF_TYPES get an Anchor; other types get a Label,
 * plus a head image when the item is a head. Favourite items also get a delete command built from
 * the item's code and href. Links whose href marks the place as unreachable show an error dialog
 * on click.
 */
package ru.weldalix.dynaform.client.navigation.menu.items.widgets;

import com.google.common.collect.ImmutableSet;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.Dialogs.Buttons;
import ru.weldalix.core.client.favorites.command.DelFavoritesCommandImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto.MenuItemDtoType;
import ru.weldalix.dynaform.client.navigation.menu.NavigationMenuResources;

@Singleton
public class MenuItemWidgetFactoryImpl implements MenuItemWidgetFactory
{
    /**
     * Item types shown as links; a type outside this set is shown as text and never gets an href.
     */
    private static final Set<MenuItemDtoType> WITH_HREF_TYPES = ImmutableSet.of(MenuItemDtoType.addButtonItem,
            MenuItemDtoType.favoritesItem, MenuItemDtoType.historyItem, MenuItemDtoType.reference);

    @Inject
    private NavigationMenuResources menuResources;

    @Inject
    private WidgetResources resources;

    @Inject
    private Provider<MenuItemWidget> menuItemWP;

    @Inject
    private CoreGinjector.DelFavoritesCommandFactory delFavoritesCF;

    @Inject
    private Dialogs dialogs;

    @Inject
    private CommonMessages messages;


    @Override
    public MenuItemWidget create(MenuItemDto dto)
    {
        // Ensures the menu stylesheet is in the page before its class names are assigned; later
        // calls inject nothing more.
        menuResources.css().ensureInjected();

        MenuItemWidget widget = createWidget();
        boolean withHref = WITH_HREF_TYPES.contains(dto.getType());
        if (withHref)
        {
            widget.add(createAnchor(dto));
        }
        else
        {
            widget.add(createLabel(dto));
            // Head items shown as text get the head image after the label, while head items shown
            // as links get only the head title style on the anchor.
            if (dto.isHead())
            {
                widget.add(createImage());
            }
        }

        if (MenuItemDtoType.favoritesItem.equals(dto.getType()))
        {
            // The code must parse as a long, so "15" gives 15L; a non-numeric code makes
            // Long.valueOf throw NumberFormatException.
            DelFavoritesCommandImpl delCommand = delFavoritesCF.create(Long.valueOf(dto.getCode()), dto.getHref());
            widget.addCommand(delCommand);
        }
        return widget;
    }

    private Anchor createAnchor(MenuItemDto dto)
    {
        Anchor anchor = new Anchor();
        if (dto.isHead())
        {
            anchor.addStyleName(menuResources.css().headItemTitle());
        }
        anchor.setText(dto.getTitle());
        anchor.ensureDebugId("MenuItem-" + dto.getCode());
        // An href containing "unaccessible" is never set as the link target; instead a click opens
        // an error dialog with only an OK button.
        if (dto.getHref().contains("unaccessible"))
        {
            anchor.addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    dialogs.error(messages.placeUnaccessible(), Buttons.OK);
                }
            });
        }
        else{
            anchor.setHref(dto.getHref());
        }
        return anchor;
    }

    private Image createImage()
    {
        Image image = new Image();
        image.setResource(resources.headMenuItem());
        image.addStyleName(menuResources.css().headItemImage());
        return image;
    }

    private Label createLabel(MenuItemDto dto)
    {
        Label label = new Label();
        if (dto.isHead())
        {
            label.addStyleName(menuResources.css().headItemTitle());
        }
        label.setText(dto.getTitle());
        label.ensureDebugId("MenuItem-" + dto.getCode());
        return label;
    }

    private MenuItemWidget createWidget()
    {
        // Each widget comes from the injected provider, so how it is constructed and scoped
        // follows that binding.
        return menuItemWP.get();
    }
}
