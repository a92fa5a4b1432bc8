/*
 * Clears the current user's active list settings for one content and card class through the
 * storage service, inside a write transaction, and returns an empty result.
 */
package ru.weldalix.objectlist.server.advlist;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistActiveSettingsAction;

@Component
public class ResetAdvlistActiveSettingsActionHandler
        extends TransactionalActionHandler<ResetAdvlistActiveSettingsAction, EmptyResult>
{
    @Inject
    AdvlistSettingsStorageService storageService;

    /**
     * The action class is handed to the base handler as this handler's action type.
     */
    public ResetAdvlistActiveSettingsActionHandler()
    {
        super(ResetAdvlistActiveSettingsAction.class);
    }

    @Override
    public EmptyResult executeInTransaction(ResetAdvlistActiveSettingsAction action, ExecutionContext context) throws DispatchException
    {
        // Only the content and card class come from the action; the user is resolved inside the
        // storage service.
        storageService.resetActiveSettingsForCurrentUser(action.getContentUuid(), action.getCardFqn());
        return EmptyResult.instance;
    }

}
