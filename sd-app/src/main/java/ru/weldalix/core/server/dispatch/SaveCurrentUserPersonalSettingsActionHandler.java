/*
 * Stores personal settings sent by the client as those of the user making the request. It
 * registers them with MetainfoService, writes them to the metadata storage keyed by that user's
 * uuid, and then reapplies the locale to the current HTTP request.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ru.weldalix.core.server.LocaleUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SaveCurrentUserPersonalSettingsAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Сохранение персональных настроек текущего пользователя
 */
@Component
public class SaveCurrentUserPersonalSettingsActionHandler
        extends AbstractActionHandler<SaveCurrentUserPersonalSettingsAction, SimpleResult<Void>>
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
    public SimpleResult<Void> execute(SaveCurrentUserPersonalSettingsAction action, ExecutionContext context)
            throws DispatchException
    {
        PersonalSettings settings = action.getSettings();
        // The uuid always comes from the current user in SpringContext and overwrites any uuid the
        // client put in the settings. The same uuid is the storage key below.
        settings.setUuid(springContext.getCurrentUserUuid());
        metainfoService.addPersonalSettings(settings);
        metastorageService.save(settings, "personalSettings", settings.getUuid());
        // This needs a request bound to the current thread, because
        // RequestContextHolder.currentRequestAttributes() throws IllegalStateException otherwise.
        // The cast expects servlet request attributes.
        LocaleUtils.setLocale(((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest());

        // A Void result can only carry null.
        return new SimpleResult<>(null);
    }

}
