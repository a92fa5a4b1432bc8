/*
 * Fills a chapter item's children by running the full menu transfer again on its nested items, and
 * shows the chapter only if some child survives. The transfer bean is fetched lazily from the
 * Spring context, because that bean's constructor itself takes this strategy.
 */
package ru.weldalix.core.server.navigationsettings.menu.strategies;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.menu.MenuItemDtTransfer;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.core.shared.utils.ObjectUtils;

@Component
public class ChapterDtTransferStrategy implements MenuItemDtTransferStrategy
{
    private MenuItemDtTransfer transfer;

    @Override
    public boolean isVisible(final MenuItemDto dto)
    {
        ensureInitialized();
        return !ObjectUtils.isEmpty(dto.getChildren());
    }

    @Override
    public void transfer(final MenuItemValue item, final MenuItemDto dto)
    {
        ensureInitialized();
        // With no nested items the children stay unset, so isVisible hides the chapter.
        if (!ObjectUtils.isEmpty(item.getChildren()))
        {
            dto.setChildren(transfer.transfer(item.getChildren()));
        }
    }

    private void ensureInitialized()
    {
        if (transfer == null)
        {
            // Looked up on first use, once the context has built both beans.
            transfer = SpringContext.getInstance().getBean(MenuItemDtTransfer.class);
        }
    }
}
