/*
 * Deletes one condition declared on a workflow state of a metaclass, in one transaction. The
 * handler resolves the metaclass and its workflow and looks up the condition declaration by code
 * and by the pre-condition flag. It then drops the condition's script info from the script cache,
 * logs the deletion, clears the condition's cache node with its subtree, and persists the
 * metaclass. On success it returns a result holding an empty string.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.general.StringResult;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ConditionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.DelConditionAction;

@Component
public class DelConditionActionHandler extends TransactionalActionHandler<DelConditionAction, StringResult>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private MetaClassLogService logService;
    @Inject
    private ScriptInfoCacheService cacheService;

    public DelConditionActionHandler()
    {
        super();
    }

    @Override
    public StringResult executeInTransaction(DelConditionAction action, ExecutionContext context)
            throws DispatchException
    {
        // The check and the modification call both run before any metadata is read, so if either
        // throws, nothing here has been changed yet.
        AdminChecker.check();
        metainfoModification.modify();
        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
        WorkflowImpl wf = metaClass.getWorkflow();
        ConditionImpl cond =
                wf.getConditionDeclaration(action.getConditionCode(), action.isPreCondition());
        // Per the message, a null declaration means the code is unknown or the condition is only
        // inherited here; either way the handler stops before it changes anything.
        if(null == cond)
            throw new ClassMetainfoServiceException("Condition not exists or inherits"); //$NON-NLS-1$        

        ScriptInfo info = cond.getScriptInfo();
        // A condition with no script info skips the cache removal.
        if (info != null)
        	cacheService.removeInfoFromCache(info);
        // The state is looked up by the action's state code only to build the log entry. Logging
        // comes before the condition's cache node is cleared.
        logService.stateConditionDelete( cond, wf.getState(action.getStateCode()), metaClass);
        handlerUtils.clearCacheRecursive(cond.getCacheNode());
        // The metaclass is persisted as the last step, after the condition's cache node and its
        // subtree have been cleared.
        persister.persist(metaClass);
        return new StringResult(""); //$NON-NLS-1$
    }
}
