/*
 * Resets a class's workflow to what it inherits by clearing the cached settings nodes of declared
 * transitions between inherited states, of state overrides and of state settings, and then
 * normalizing the states order. Before the order is reset, each declared state gets its additional
 * settings nodes. The workflow is then validated, the metaclass persisted and a workflow snapshot
 * returned. Admin check and modification marking come first.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateSettingImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.TransitionImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.GetWorkflowResponse;
import ru.weldalix.metainfo.shared.dispatch2.wf.ResetWorkflowAction;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * Сброс всех workflow в классе
 */
@Component
public class ResetWorkflowActionHandler extends TransactionalActionHandler<ResetWorkflowAction, GetWorkflowResponse>
{
	private static final Logger LOG = LoggerFactory.getLogger(ResetWorkflowActionHandler.class);

	@Inject
	private MetainfoServiceBean metainfoService;
	@Inject
	private SnapshotService snapshotService;
	@Inject
	private MetainfoServicePersister persister;
	@Inject
	private HandlerUtils handlerUtils;
	@Inject
	private WorkflowActionHandlerUtils workflowUtils;

    @Inject
    private MetainfoModification metainfoModification;

	@Override
	public GetWorkflowResponse executeInTransaction(ResetWorkflowAction action, ExecutionContext context)
			throws DispatchException
	{
		AdminChecker.check();
        metainfoModification.modify();

		MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
		WorkflowImpl wf = metaClass.getWorkflow();

		for (TransitionImpl transition : wf.getDeclaredTransitions())
		{
			StateImpl from = wf.getState(transition.getBeginState());
			StateImpl to = wf.getState(transition.getEndState());

			// Only transitions whose two ends are both inherited states are cleared; a transition
			// touching a state declared in this class keeps its settings.
			if (from.isInherits() && to.isInherits())
			{
				LOG.debug("Clearing " + transition);
				handlerUtils.clearCacheRecursive(transition.getCacheNode());
			}
			else
			{
				LOG.debug("Skip " + transition);
			}
		}

		// Every state override is cleared, whichever state it belongs to.
		for (StateDeclarationImpl state : wf.getStateOverrides())
		{
			LOG.debug("Clearing " + state);
			handlerUtils.clearCacheRecursive(state.getCacheNode());
		}

		for (StateSettingImpl ss : wf.getStateSettings())
		{
			LOG.debug("Clearing " + ss);
			handlerUtils.clearCacheRecursive(ss.getCacheNode());
		}

        // перед нормализацией инициализируем для объявленных состояний дополнительные узлы настроек
        for (StateDeclarationImpl state : wf.getStateDeclarations())
        {
            workflowUtils.ensureAdditionalStateSettings(state);
        }
        
		// Validation runs only after caches are cleared and the order is normalized, and the
		// metaclass is persisted after validation.
		resetStatesOrder(wf);
		workflowUtils.validateWorkflow(action.getFqn());
		persister.persist(metaClass);
		Workflow snapshot = snapshotService.prepare(wf, Workflow.class);
		return new GetWorkflowResponse(snapshot);
	}

    /**
     * Пытаемся сбросить нормальным способом - задать default порядок состояний.
     * Если количество состояний отличается, сохраняем пользовательский порядок
     */
    private void resetStatesOrder(WorkflowImpl wf)
    {
        // This empty list is always replaced by one of the branches below.
        List<String> newOrder = Lists.newArrayList();

        if (null == wf.getParentWorkflow())
        {
            //корневой запускаем нормальным способом
            newOrder = wf.getDefaultStateOrder().size() == wf.getStates().size()
                ? wf.getDefaultStateOrder() : wf.getStatesOrder();
        }
        else
        {
            //проверяем, нужно ли задавать вручную порядок состояний
            newOrder = wf.getStates().size() == wf.getParentWorkflow().getStates().size()
                ? null : wf.getStatesOrder();
        }
        wf.setStatesOrder(newOrder);
    }
}
