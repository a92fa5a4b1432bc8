/*
 * Serves workflow diagram requests for a metaclass: Save stores the submitted graph under the
 * class and then reloads it, while Load only loads. Loading looks for a stored diagram on the
 * class, moving up through ancestors only while a class has no workflow changes of its own. If
 * none is found, it builds a graph from the class's workflow and dispatches a recalculation. A
 * stored diagram that needUpdate reports as outdated is also sent for recalculation.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.wf.graph.GraphModelValue;
import ru.weldalix.core.server.wf.graph.WorkflowGraphModelFactory;
import ru.weldalix.core.server.wf.graph.WorkflowGraphUpdater;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.wf.RecalcWorkflowDiagramAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.WorkflowDiagramAction;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

@Component
public class WorkflowDiagramActionHandler extends AbstractActionHandler<WorkflowDiagramAction,
        SimpleResult<GraphModel>>
{
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private Dispatch dispatch;
    @Inject
    private WorkflowGraphModelFactory graphModelFactory;
    @Inject
    private MappingService mappingService;
    @Inject
    private WorkflowGraphUpdater workflowGraphUpdater;

    @Override
    public SimpleResult<GraphModel> execute(WorkflowDiagramAction action, ExecutionContext context)
            throws DispatchException
    {
        // Any action code other than Save or Load reaches the IllegalArgumentException below.
        switch (action.getActionCode())
        {
            case Save:
                // The graph is stored as a GraphModelValue under "workflowDiagram", keyed by the
                // class FQN string. The response then goes through load, so it gets the same
                // update checks as a plain Load.
                metaStorageService.save(
                        mappingService.transform(action.getGraphModel(), new GraphModelValue()),
                        "workflowDiagram", action.getClassFqn().asString());
                return load(action.getClassFqn());
            case Load:
                return load(action.getClassFqn());
        }
        throw new IllegalArgumentException("Wrong WorkflowDiagramAction code!");
    }

    private SimpleResult<GraphModel> load(ClassFqn fqn) throws DispatchException
    {
        GraphModelValue result = null;

        // Walk up the class hierarchy until a stored diagram is found or a class with its own workflow changes
        ClassFqn f = fqn;
        // A class's stored diagram is read before its own-changes check, so a class with its own
        // changes still uses its own diagram but never an ancestor's. A class with no changes and
        // no diagram passes to its parent. The loop ends after a class with no parent.
        while (result == null && f != null)
        {
            result = metaStorageService.get("workflowDiagram", f.asString(), null);
            MetaClassImpl metaClass = metainfoService.getMetaClass(f);
            if (!metaClass.getWorkflow().getDeclaredTransitions().isEmpty()
                || !metaClass.getWorkflow().getStateDeclarations().isEmpty()
                || !metaClass.getWorkflow().getStateOverrides().isEmpty())
            {
                break;
            }
            f = metaClass.getParent();
        }

        if (result == null)
        {
            // No usable stored diagram: a graph is built from the requested class's workflow and
            // recalculated with the flag set to true.
            GraphModel graphModel = graphModelFactory.create(metainfoService.getMetaClass(fqn).getWorkflow());
            return dispatch.execute(new RecalcWorkflowDiagramAction(graphModel, fqn, true));
        }

        GraphModel graphModel = mappingService.transform(result, new GraphModel());

        // A diagram found on an ancestor is still checked against the requested class's workflow.
        if (workflowGraphUpdater.needUpdate(graphModel, metainfoService.getMetaClass(fqn).getWorkflow()))
            return dispatch.execute(new RecalcWorkflowDiagramAction(graphModel, fqn, false));

        // The stored diagram is current, so it is returned as a newly mapped GraphModel.
        return new SimpleResult<>(mappingService.transform(result, new GraphModel()));
    }
}
