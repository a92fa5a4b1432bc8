/*
 * Saves the visibility switches for the left menu, the top menu and breadcrumbs. It loads the
 * current settings and overwrites only those three flags. It then persists the settings through
 * the storage service and the metainfo service, and answers with fresh settings obtained by
 * dispatching GetNavigationSettingsAction.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.navigationsettings.NavigationSettingsStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.EditNavigationSettingsMenuVisibilityAction;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetNavigationSettingsAction;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Обработчик для сохранения параметров видимости меню
 */
@Component
public class EditNavigationSettingsMenuVisibilityActionHandler
    extends TransactionalActionHandler<EditNavigationSettingsMenuVisibilityAction, SimpleResult<NavigationSettings>>
{
    @Inject
    private MetainfoService service;

    @Inject
    private Dispatch dispatch;
    @Inject
    private NavigationSettingsStorageService storageService;

    @Override
    public SimpleResult<NavigationSettings> executeInTransaction(EditNavigationSettingsMenuVisibilityAction action,
        ExecutionContext context) throws DispatchException
    {
        NavigationSettingsValue settings = service.getNavigationSettings();
        settings.setShowLeftMenu(action.isLeftMenuEnabled());
        settings.setShowTopMenu(action.isTopMenuEnabled());
        settings.setShowBreadCrumb(action.isBreadCrumbEnabled());
        
        // The settings go to the storage service first and then to the metainfo service, the same
        // order NavigationMenuItemActionHandler uses.
        storageService.saveSettings(settings);
        service.saveNavigationSettings(settings);
        // The response comes from a nested dispatch rather than from the local object, so the
        // client gets the settings as the metainfo service returns them after the save, mapped to
        // the shared type.
        return dispatch.execute(new GetNavigationSettingsAction());
    }

}
