/*
 * Updates a condition declared on a workflow state of a metaclass and returns a snapshot of it. It
 * finds the declaration by code and by the pre-condition flag, sets the title for the current
 * locale's language, and merges the sent properties into it. It then records the condition in the
 * script cache under a location built from the class fqn, the state code and the condition code.
 * Finally it logs the edit, persists the metaclass, and builds a Condition snapshot for the
 * client.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ConditionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditConditionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetConditionResult;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.script.WorkflowLocationUtils;

@Component
public class EditConditionActionHandler extends TransactionalActionHandler<EditConditionAction, GetConditionResult>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private MetaClassLogService logService;
    @Inject
    private ScriptInfoCacheService cacheService;

    public EditConditionActionHandler()
    {
        super();
    }

    @Override
    public GetConditionResult executeInTransaction(EditConditionAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();
        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
        WorkflowImpl wf = metaClass.getWorkflow();
        ConditionImpl condition =
                wf.getConditionDeclaration(action.getConditionCode(), action.isPreCondition());
        // Per the message, an unknown or only inherited condition stops the edit before anything
        // changes.
        if(null == condition)
            throw new ClassMetainfoServiceException("Condition not exists or inherits"); //$NON-NLS-1$
        // Only the title in the request locale's language is replaced.
        condition.addTitle(LocaleContextHolder.getLocale().getLanguage(), action.getTitle());
        // Properties are merged: a sent name overwrites or adds, and names that were not sent
        // stay. Example: existing {x=1} with sent {x=2, y=5} becomes {x=2, y=5}. An empty set of
        // sent properties leaves all of them unchanged.
        for(String name : action.getProperties().propertyNames())
        {
        	condition.getProperties().setProperty(name, action.getProperties().getProperty(name));
        }

        // The cache location combines the fqn string, the state code from the action and the
        // condition code, and the fqn is also passed on its own.
        cacheService.addWfConditionAction(condition, 
        		WorkflowLocationUtils.createLocation(metaClass.getFqn().asString(), action.getState(), condition.getCode()),
        		metaClass.getFqn());
        
        // The state object is looked up only for the log entry.
        logService.stateConditionEdit( condition, wf.getState(action.getState()), metaClass);

        persister.persist(metaClass);
        // The snapshot is taken after persisting, so it carries the new title and properties.
        Condition snapshot = snapshotService.prepare(condition, Condition.class);
        return new GetConditionResult(snapshot);
    }
}
