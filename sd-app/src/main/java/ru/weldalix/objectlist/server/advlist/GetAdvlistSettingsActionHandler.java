/*
 * Loads list settings for the current user, content and card, and returns them in client form.
 * createCallableAndExecute takes a striped lock keyed on user, content and card, then runs
 * executeInTransaction inside a transaction. As a result, concurrent requests for the same key run
 * one after another. executeInTransaction picks settings through getAdvlistSettings. An explicitly
 * requested id is also recorded as active for that user. The result is mapped to the client form,
 * and the user's default flag is attached.
 */
package ru.weldalix.objectlist.server.advlist;

import com.google.common.util.concurrent.Striped;

import java.util.concurrent.locks.Lock;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageService;
import ru.weldalix.core.server.metastorage.impl.userinfo.AdvlistSettingsStorageValueDao;
import ru.weldalix.core.server.metastorage.impl.userinfo.UserAdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsResponse;

@Component
public class GetAdvlistSettingsActionHandler extends TransactionalActionHandler<GetAdvlistSettingsAction, GetAdvlistSettingsResponse>
{
    // Блокировки состоят из: UUID пользователя + UUID ContentUuid + cardFqn
    private Striped<Lock> locks = Striped.lazyWeakLock(5);
    
    @Inject
    private AdvlistSettingsStorageService storageService;

    @Inject
    private MappingService mappingService;

    @Inject
    private SpringContext springContext;
    
    @Inject
    private AdvlistSettingsStorageValueDao advlistSettingsDAO;

    public GetAdvlistSettingsActionHandler()
    {
        super(GetAdvlistSettingsAction.class);
    }

    @Override
    public GetAdvlistSettingsResponse executeInTransaction(GetAdvlistSettingsAction action, ExecutionContext context)
        throws DispatchException
    {
        // An id of 0 means no particular settings were requested, so the active or default ones
        // are used instead.
        long settingsId = action.getId();

        AdvlistSettings settings = getAdvlistSettings(action);

        if (settings != null)
        {
            if (settingsId != 0)
            {
                // Only an explicit choice is persisted as active. This passes true together with
                // the settings' own selectable flag and the action's content and card.
                storageService.setActiveForCurrentUser(settingsId, action.getContentUuid(), true,
                    settings.isSelectable(), null, action.getCardFqn());
            }
            
            AdvlistSettingsClient settingsClient = mappingService.transform(settings, new AdvlistSettingsClient());

            // Looks up by settings.getId() rather than settingsId, so the default flag is also
            // found when settings were resolved from an id of 0.
            UserAdvlistSettings userAdvlistSettings = advlistSettingsDAO.getUserAdvlistSettings(springContext.getCurrentUserUuid(),
                settings.getId(), action.getContentUuid(), action.getCardFqn());
            
            // No per-user record means the settings are not the user's default.
            settingsClient.setDefaultSettings(userAdvlistSettings == null ? false : userAdvlistSettings.isDefault());
            return new GetAdvlistSettingsResponse(settingsClient);
        }

        // A response with null settings is returned when nothing is stored or active for this
        // user, content and card.
        return new GetAdvlistSettingsResponse(null);
    }

    
    @Override
    protected GetAdvlistSettingsResponse createCallableAndExecute(final GetAdvlistSettingsAction action,
                                                    final ExecutionContext context)
    {
        // The key is the plain concatenation of user UUID, content UUID and card FQN. Because the
        // number of stripes is fixed, different keys can share a lock and wait on each other.
        Lock lock = locks.get(springContext.getCurrentUserUuid() + action.getContentUuid()+ action.getCardFqn());
        // The lock is held across the whole transaction and released in finally, so the next
        // request for the key sees the previous one's committed state.
        lock.lock();
        try
        {
            return TransactionRunner.call(getCallable(action, context));
        }
        finally
        {
            lock.unlock();
        }
    }
    
    /**
     * Возвращает настройки списка для текущего пользователя.
     * <br/>При первом открытии списка возвращает настройки по умолчанию, если они заданы, иначе - активные настройки.
     * 
     * @param action - действие получения настроек
     * @return AdvlistSettings 
     */
    private AdvlistSettings getAdvlistSettings(GetAdvlistSettingsAction action)
    {
        // An explicit id is loaded directly and may give null if the settings no longer exist.
        if (action.getId() != 0)
        {
            return storageService.get(action.getId());
        }

        AdvlistSettings activeSettings = storageService.getActiveForCurrentUser(action.getContentUuid(), action.getCardFqn());
        
        // 0 means the user has no default settings for this content and card.
        long defaultSettingsId = storageService.getDefault(springContext.getCurrentUserUuid(), action.getContentUuid(), action.getCardFqn());
        AdvlistSettings defaultSettings = null;
        if (defaultSettingsId != 0)
        {
            defaultSettings = storageService.get(defaultSettingsId);
        }
        
        // Only on the first opening does a default take precedence over the active settings. Later
        // openings always return the active ones, even when a default exists.
        if (action.isWasOpenedForFirstTime())
        {
            if (defaultSettings != null)
                return defaultSettings;
            else
                return activeSettings;
        }
        
        return activeSettings;
    }
    

}
