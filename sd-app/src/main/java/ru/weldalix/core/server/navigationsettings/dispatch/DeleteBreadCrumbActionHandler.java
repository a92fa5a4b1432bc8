/*
 * Removes one breadcrumb from the stored navigation settings. The inherited executeInTransaction
 * loads the settings, calls validateSettings and then processAction, and saves the changed
 * settings.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.navigationsettings.CrumbValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.shared.navigationsettings.dispatch.DeleteBreadCrumbAction;

@Component
public class DeleteBreadCrumbActionHandler extends NavigationMenuItemActionHandler<DeleteBreadCrumbAction>
{
    @Inject
    MappingService mappingService;

    @Override
    protected void processAction(NavigationSettingsValue settings, DeleteBreadCrumbAction action)
    {
        // The client crumb is mapped onto a new server-side CrumbValue, and the metaclass of the
        // action's crumb goes to remove together with it. This lets the breadcrumb collection
        // match the entry against its stored values.
        CrumbValue crumb = mappingService.transform(action.getCrumb(), new CrumbValue());
        settings.getBreadCrumb().remove(action.getCrumb().getMetaClass(), crumb);
    }

    @Override
    protected void validateSettings(DeleteBreadCrumbAction action, NavigationSettingsValue settings)
    {
        // TODO проверять, что элемент удален
    }
}
