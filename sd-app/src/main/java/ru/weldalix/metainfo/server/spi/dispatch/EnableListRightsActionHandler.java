/*
 * Switches list rights on or off: after an admin check it takes the current settings, sets the
 * flag from the action and saves them back, returning an empty result.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.shared.dispatch2.EnableListRightsAction;

/**
 * Обработчик события для {@link EnableListRightsAction}
 */
@Component
public class EnableListRightsActionHandler extends TransactionalActionHandler<EnableListRightsAction, EmptyResult>
{
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private MetaStorageService metaStorageService;

    @Override
    public EmptyResult executeInTransaction(EnableListRightsAction action, ExecutionContext context)
            throws DispatchException
    {
        // The admin check comes first, so no settings are read or changed for a caller it rejects.
        AdminChecker.check();
        Settings settings = handlerUtils.getSettings();
        settings.setListRightsEnabled(action.isEnabled());
        // The settings are saved under the same fixed pair of keys, "settings" and "single", on
        // every call.
        metaStorageService.save(settings, "settings", "single");
        // The result carries no data; the caller only learns that the call finished without an
        // exception.
        return EmptyResult.instance;
    }
}
