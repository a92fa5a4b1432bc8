/*
 * Leaves history items as the caller built them, with only code, title and type set, and always
 * shows them.
 */
package ru.weldalix.core.server.navigationsettings.menu.strategies;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;

@Component
public class HistoryDtTransferStrategy implements MenuItemDtTransferStrategy
{
    @Override
    public boolean isVisible(final MenuItemDto dto)
    {
        return true;
    }

    @Override
    public void transfer(final MenuItemValue item, final MenuItemDto dto)
    {
        // дополнительная трансформация не требуется
    }
}
