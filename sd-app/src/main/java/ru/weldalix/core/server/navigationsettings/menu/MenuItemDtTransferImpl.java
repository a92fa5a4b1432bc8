/*
 * Converts stored menu items into client DTOs by handing each item to a strategy chosen by its
 * type. The public transfer walks the input in order and drops disabled items. For each remaining
 * item it builds a DTO with code, localized title and mapped type, and lets the strategy
 * registered for that type fill the type-specific parts. It then asks the same strategy whether
 * the finished DTO is shown. The registry is filled once in the constructor and only read
 * afterwards; the chapter strategy calls back into this bean for nested items, so the same
 * filtering applies at every depth.
 */
package ru.weldalix.core.server.navigationsettings.menu;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.menu.strategies.AddButtonDtTransferStrategy;
import ru.weldalix.core.server.navigationsettings.menu.strategies.ChapterDtTransferStrategy;
import ru.weldalix.core.server.navigationsettings.menu.strategies.FavoritesDtTransferStrategy;
import ru.weldalix.core.server.navigationsettings.menu.strategies.HistoryDtTransferStrategy;
import ru.weldalix.core.server.navigationsettings.menu.strategies.MenuItemDtTransferStrategy;
import ru.weldalix.core.server.navigationsettings.menu.strategies.ReferenceDtTransferStrategy;
import ru.weldalix.core.shared.navigationsettings.MenuItem.MenuItemType;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto.MenuItemDtoType;
import ru.weldalix.metainfo.shared.MetainfoUtils;

@Component
public class MenuItemDtTransferImpl implements MenuItemDtTransfer
{
    /**
     * Общий сервис для получения локализованных наименований.
     */
    @Inject
    private MetainfoUtils metainfoUtils;
    /**
     * Реестр стратегий трансформации пунктов меню.
     */
    private final Map<MenuItemType, MenuItemDtTransferStrategy> registry = Maps.newHashMap();
    /**
     * Соответствие типов пунктов меню.
     */
    private final Map<MenuItemType, MenuItemDtoType> types =
            ImmutableMap.<MenuItemType, MenuItemDtoType> builder().put(
                    MenuItemType.addButton, MenuItemDtoType.addButton).put(MenuItemType.chapter, MenuItemDtoType.chapter).put(
                    MenuItemType.favorites, MenuItemDtoType.favorites).put(MenuItemType.history, MenuItemDtoType.history).put(
                    MenuItemType.reference, MenuItemDtoType.reference).build();

    /**
     * Each injected strategy is keyed by its MenuItemType; an item reaching this bean must have
     * one of these five types, the same keys the types map translates to DTO types.
     */
    @Inject
    protected MenuItemDtTransferImpl(final AddButtonDtTransferStrategy addButton, final ChapterDtTransferStrategy chapter,
            final FavoritesDtTransferStrategy favorites, final HistoryDtTransferStrategy history,
            final ReferenceDtTransferStrategy reference)
    {
        registry.put(MenuItemType.addButton, addButton);
        registry.put(MenuItemType.chapter, chapter);
        registry.put(MenuItemType.favorites, favorites);
        registry.put(MenuItemType.history, history);
        registry.put(MenuItemType.reference, reference);
    }

    @Override
    public ArrayList<MenuItemDto> transfer(final Collection<MenuItemValue> items)
    {
        final ArrayList<MenuItemDto> result = Lists.newArrayList();
        for (final MenuItemValue item : items)
        {
            // Disabled items are skipped before any DTO is built, so their strategies, including
            // any dispatcher calls they make, never run.
            if (!item.isEnabled()) continue;
            final MenuItemDto dto = transfer(item);
            // Visibility is judged on the finished DTO; for example, a chapter whose children were
            // all filtered out is dropped here.
            if (isVisible(item, dto))
            {
                result.add(dto);
            }
        }
        return result;
    }

    private boolean isVisible(final MenuItemValue item, final MenuItemDto dto)
    {
        // Uses the same strategy that filled the DTO, looked up again by the item's type.
        return registry.get(item.getType()).isVisible(dto);
    }

    private MenuItemDto transfer(final MenuItemValue item)
    {
        final MenuItemDto dto = new MenuItemDto();
        dto.setCode(item.getCode());
        // The stored title is reduced to one string by metainfoUtils.getLocalizedValue.
        dto.setTitle(metainfoUtils.getLocalizedValue(item.getTitle_3()));
        dto.setType(types.get(item.getType()));
        // The strategy runs last, so code, title and type are already set when it adds children or
        // an href.
        registry.get(item.getType()).transfer(item, dto);
        return dto;
    }
}
