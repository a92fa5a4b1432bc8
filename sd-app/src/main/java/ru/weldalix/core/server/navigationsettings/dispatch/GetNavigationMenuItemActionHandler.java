/*
 * Returns the full navigation settings only when the requested code is a key of the settings' menu
 * item path map. Otherwise validate throws an object-not-found error.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetNavigationMenuItemAction;

/**
 * Обработчик получения настроек пункта меню
 */

@Component
public class GetNavigationMenuItemActionHandler extends GetNavigationActionHandler<GetNavigationMenuItemAction>
{
    @Inject
    private MessageFacade messages;

    @Override
    protected void validate(GetNavigationMenuItemAction action, NavigationSettings settings)
    {
        // A missing code gets the same message key the breadcrumb handler uses.
        if (!settings.getMenuItemPaths().containsKey(action.getCode()))
        {
            throw new FxException(messages.getMessage("prefixObjectLoaderService.objectNotFound", action.getCode()));
        }
    }
}
