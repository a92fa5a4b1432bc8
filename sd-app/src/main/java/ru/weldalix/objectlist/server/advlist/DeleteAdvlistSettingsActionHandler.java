/*
 * Deletes saved list settings by id in response to a dispatch action and echoes the id back.
 * Non-positive ids and ids with no stored settings are treated as already deleted. Otherwise, only
 * a superuser or the settings' author may delete them. The settings record is removed first, then
 * its per-user settings.
 */
package ru.weldalix.objectlist.server.advlist;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.DeleteAdvlistSettingsAction;

@Component
public class DeleteAdvlistSettingsActionHandler extends AbstractActionHandler<DeleteAdvlistSettingsAction, SimpleResult<Long>>
{
    @Inject
    AdvlistSettingsStorageService storageService;

    @Inject
    SpringContext springContext;

    @Inject
    MessageFacade messages;

    public DeleteAdvlistSettingsActionHandler()
    {
        super(DeleteAdvlistSettingsAction.class);
    }

    @Override
    public SimpleResult<Long> execute(DeleteAdvlistSettingsAction action, ExecutionContext context) throws DispatchException
    {
        long id = action.getSettingsId();
        // Zero or negative ids belong to settings that were never saved, so there is nothing in
        // storage to remove.
        if (id <= 0)
        {
            // сделаем вид, что удалили не сохраненные настройки
            return new SimpleResult<>(id);
        }

        AdvlistSettings settings = storageService.get(id);
        // Settings that are already gone are not an error; the same id is returned as if the
        // deletion had succeeded.
        if (settings == null)
        {
            return new SimpleResult<>(id);
        }

        // The current user's UUID is read twice. The check passes for any superuser UUID or for an
        // exact match with the stored author UUID.
        if (!CommonUtils.isSuperUserUUID(springContext.getCurrentUserUuid())
            && !ObjectUtils.equals(springContext.getCurrentUserUuid(), settings.getAuthorUUID()))
        {
            // The localized message is thrown as an FxException. Nothing has been removed at this
            // point.
            throw new FxException(messages.getMessage("AdvlistSettings.cannotDelete"), true);
        }

        storageService.remove(id);

        // Per-user links to the deleted settings are removed after the settings themselves.
        storageService.removeUserSettings(id);

        return new SimpleResult<>(id);
    }
}
