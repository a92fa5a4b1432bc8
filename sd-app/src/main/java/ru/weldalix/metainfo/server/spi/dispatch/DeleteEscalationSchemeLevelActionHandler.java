/*
 * Removes one level, by position, from an escalation scheme's level list. It then renumbers the
 * levels that moved down, logs the deletion with the removed level and saves the whole scheme back
 * to the metastorage under its code. It returns the requested level index.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.EscalationLogService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.escalation.EscalationSchemeLevelValue;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.shared.dispatch2.DeleteEscalationSchemeLevelAction;

@Component
public class DeleteEscalationSchemeLevelActionHandler
        extends TransactionalActionHandler<DeleteEscalationSchemeLevelAction, SimpleResult<Integer>>
{
    @Inject
    private MetaStorageService metastorageService;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private EscalationLogService log;

    @Override
    public SimpleResult<Integer> executeInTransaction(DeleteEscalationSchemeLevelAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();
        
        // The scheme is read from MetainfoService and changed in place through its getLevels list
        // before being saved.
        EscalationSchemeValue scheme = metainfoService.getEscalationScheme(action.getSchemeCode());
        int level = action.getLevel();
        
        // The level is removed by list position. The removed value is kept only so the log entry
        // can describe it.
        EscalationSchemeLevelValue levelValue = scheme.getLevels().remove(level);
        
        // Only the entries at or after the removed position moved, so only they are renumbered.
        // Example: for levels 0,1,2,3, deleting 1 leaves the old 2 and 3 at positions 1 and 2, and
        // they are set to levels 1 and 2.
        for(int i = level; i < scheme.getLevels().size() ; i++)
        {
            scheme.getLevels().get(i).setLevel(i);
        }
        
        log.escalationLevelDelete(scheme, levelValue);
        // The whole scheme is written back under the key type "escalationScheme" and its code. No
        // separate cache eviction happens in this handler.
        metastorageService.save(scheme, "escalationScheme", scheme.getCode());
        return new SimpleResult<>(action.getLevel());
    }
}
