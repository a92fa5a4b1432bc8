/*
 * Saves the complete navigation settings sent by the client and returns them as read back
 * afterwards. The shared settings are mapped into a NavigationSettingsValue, stored by the storage
 * service, then passed to the metainfo service, all inside executeInTransaction. The reply comes
 * from dispatching GetNavigationSettingsAction, so the client receives whatever that handler
 * builds rather than the object it sent.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetNavigationSettingsAction;
import ru.weldalix.core.shared.navigationsettings.dispatch.SaveNavigationSettingsAction;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Хендлер для сохранения настроек навигации
 * 
 */
@Component
public class SaveNavigationSettingsActionHandler
        extends TransactionalActionHandler<SaveNavigationSettingsAction, SimpleResult<NavigationSettings>>
{
    @Inject
    MetainfoService service;

    @Inject
    NavigationSettingsStorageService storageService;

    @Inject
    Dispatch dispatch;

    @Inject
    MappingService mappingService;

    /** {@inheritDoc} */
    @Override
    public SimpleResult<NavigationSettings> executeInTransaction(SaveNavigationSettingsAction action,
            ExecutionContext context) throws DispatchException
    {
        NavigationSettingsValue settings = mappingService.transform(action.getSettings(), new NavigationSettingsValue());
        storageService.saveSettings(settings);
        service.saveNavigationSettings(settings);
        // Dispatching the get action after both saves makes the reply reflect the stored state.
        return dispatch.execute(new GetNavigationSettingsAction());
    }
}
