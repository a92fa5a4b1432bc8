/*
 * Saves personal settings on behalf of the user whose uuid is given in the action rather than the
 * caller. It registers them with MetainfoService and writes them to the metadata storage under
 * that uuid.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SaveUserPersonalSettingsByUuidAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Сохранение персональных настроек пользователя с переданным uuid
 */
@Component
public class SaveUserPersonalSettingsByUuidActionHandler
        extends AbstractActionHandler<SaveUserPersonalSettingsByUuidAction, SimpleResult<Void>>
{
    /** Доступ к метаинформации */
    @Inject
    MetainfoService metainfoService;
    
    /** Доступ к хранилищу */
    @Inject
    MetaStorageService metastorageService;

    /** Доступ к спрингу */
    @Inject
    SpringContext springContext;
    
    @Override
    public SimpleResult<Void> execute(SaveUserPersonalSettingsByUuidAction action, ExecutionContext context)
            throws DispatchException
    {
        PersonalSettings settings = action.getSettings();
        // The uuid from the action replaces any uuid inside the settings and becomes the storage
        // key below.
        settings.setUuid(action.getUserUuid());

        // This uses the same order as saving the current user's settings: MetainfoService first,
        // then the storage write keyed by the uuid set above.
        metainfoService.addPersonalSettings(settings);
        metastorageService.save(settings, "personalSettings", settings.getUuid());

        // A Void result can only carry null.
        return new SimpleResult<>(null);
    }

}
