/*
 * Returns the full navigation settings only when a breadcrumb with the requested code exists. The
 * base class loads and maps the settings, and validate throws an object-not-found error when
 * findCrumb gives null.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetBreadCrumbAction;

/**
 * Обработчик получения хлебных крошек
 */

@Component
public class GetNavigationBreadCrumbActionHandler extends GetNavigationActionHandler<GetBreadCrumbAction>
{
    @Inject
    private MessageFacade messages;

    @Override
    protected void validate(GetBreadCrumbAction action, NavigationSettings settings)
    {
        // The lookup runs on the mapped shared settings produced by the base class.
        Crumb crumb = settings.findCrumb(action.getCode());
        if (crumb == null)
        {
            throw new FxException(messages.getMessage("prefixObjectLoaderService.objectNotFound", action.getCode()));
        }
    }
}
