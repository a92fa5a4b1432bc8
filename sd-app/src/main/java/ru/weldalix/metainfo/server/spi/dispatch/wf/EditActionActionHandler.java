/*
 * Updates a workflow action declared on a state of a metaclass and returns a snapshot of the
 * edited action. It finds the declaration by code and by the pre-action flag, then sets the title
 * for the current locale's language and copies the sent properties onto it. It then refreshes the
 * script cache entry for the action and its state, logs the edit, persists the metaclass, and
 * prepares an Action snapshot for the client.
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
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.ActionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.EditActionAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetActionResult;
import ru.weldalix.metainfo.shared.elements.wf.Action;

@Component
public class EditActionActionHandler extends TransactionalActionHandler<EditActionAction, GetActionResult>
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

    public EditActionActionHandler()
    {
        super();
    }

    @Override
    public GetActionResult executeInTransaction(EditActionAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();
        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
        WorkflowImpl wf = metaClass.getWorkflow();
        ActionImpl act = wf.getActionDeclaration(action.getActionCode(), action.isPreAction());
        // Per the message, a null lookup means the action is unknown or only inherited here, and
        // nothing is changed.
        if(null == act)
            throw new ClassMetainfoServiceException("Action not exists or inherits"); //$NON-NLS-1$
        // Only the title for the request locale's language is set; titles in other languages stay
        // as they were.
        act.addTitle(LocaleContextHolder.getLocale().getLanguage(), action.getTitle());
        IProperties acProperties = action.getProperties();
        // Sent properties are set one by one onto the existing ones. A name already present is
        // overwritten, a new name is added, and properties that were not sent are kept. Example:
        // existing {a=1, b=2} plus sent {b=3, c=4} gives {a=1, b=3, c=4}.
        for(String name : acProperties.propertyNames())
        {
        	act.getProperties().setProperty(name, acProperties.getProperty(name));
        }
        StateImpl state = wf.getState(action.getState());
        // The cache is updated with the edited action before persisting, using the state looked up
        // by the action's state code.
        cacheService.addWfActionInfo(metaClass, act, state);
        logService.stateActionEdit(act, state, metaClass);
        
        persister.persist(metaClass);
        // The snapshot is prepared after persisting, from the edited declaration, and becomes the
        // payload of the result.
        Action snapshot = snapshotService.prepare(act, Action.class);
        return new GetActionResult(snapshot);
    }
}
