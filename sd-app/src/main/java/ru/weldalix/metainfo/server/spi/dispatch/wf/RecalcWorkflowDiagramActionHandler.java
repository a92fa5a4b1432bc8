/*
 * Rebuilds a workflow diagram model from the class's current workflow, optionally resets its
 * states, refreshes the graph paths, and then saves the model by dispatching a save action whose
 * result is returned. Every step receives the same model object taken from the action. The save is
 * dispatched last, so it gets the model after all updates.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import com.google.inject.Guice;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.wf.graph.WorkflowGraphUpdater;
import ru.weldalix.core.server.wf.graph.WorkflowStateResetter;
import ru.weldalix.core.server.wf.graph.pathfinding.GraphPathFinder;
import ru.weldalix.core.server.wf.graph.pathfinding.GraphPathfindingModule;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.wf.RecalcWorkflowDiagramAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.WorkflowDiagramAction;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

/**
 * Этот хендлер рассчитывает вертикали и координаты на основании уже имеющихся данных. 
 * Так же он расчитывает путь от начального состояния к любому другому (расчёт учитывает блокировки состояний и переходов)
 */
@Component
public class RecalcWorkflowDiagramActionHandler
        extends
            TransactionalActionHandler<RecalcWorkflowDiagramAction, SimpleResult<GraphModel>>
{
    /**
     * The path finder is built by its own Guice injector, once per handler instance, not by the
     * Spring context that injects the other fields.
     */
    private final GraphPathFinder graphPathFinder = Guice.createInjector(new GraphPathfindingModule())
            .getInstance(GraphPathFinder.class);

    @Inject
    private Dispatch dispatch;

    @Inject
    private WorkflowStateResetter stateResetter;

    @Inject
    private WorkflowGraphUpdater wfGraphUpdater;

    @Inject
    private MetainfoService metainfoService;

    @Override
    public SimpleResult<GraphModel> executeInTransaction(RecalcWorkflowDiagramAction action,
            ExecutionContext context) throws DispatchException
    {
        wfGraphUpdater.updateGraph(action.getModel(),
                metainfoService.getMetaClass(action.getMetaClass()).getWorkflow());
        
        // States are reset only when the action asks for it, and before the path refresh, so paths
        // are computed over the reset states.
        if (action.needResetStates())
        {
            stateResetter.process(action.getModel());
        }

        graphPathFinder.refresh(action.getModel());

        // The raw SimpleResult cast passes on whatever the dispatched save action returns as this
        // handler's own result.
        return (SimpleResult) dispatch.execute(WorkflowDiagramAction.createSaveAction(action.getMetaClass(),
                action.getModel()));
    }
}
