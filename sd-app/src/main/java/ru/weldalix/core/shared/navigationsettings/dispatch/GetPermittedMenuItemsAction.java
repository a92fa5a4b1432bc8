/*
 * Parameterless request returning a list of MenuItemDto entries wrapped in a SimpleResult.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;

public class GetPermittedMenuItemsAction implements Action<SimpleResult<ArrayList<MenuItemDto>>>
{
    
}
