/*
 * Hosts the workflow admin page, combining the diagram, states list and transition matrix
 * presenters into one holder. All three children are field-injected, then set up and registered on
 * bind, and their views are added to the holder.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.wf.graph.diagram.WorkflowDiagramPresenter;

public class WfPresenter extends AbstractHasContextPresenter<DisplayHolder>
{
    @Inject private StatesPresenter statesPresenter;
    @Inject private TransitionMatrixPresenter transitionMatrixPresenter;
    @Inject private WorkflowDiagramPresenter workflowDiagramPresenter;

    @Inject
    public WfPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        // Field injection runs after the constructor, so children are touched only here; each is
        // initialised with this presenter's context before being registered.
        statesPresenter.init(getContext());
        DebugIdBuilder.ensureDebugId(statesPresenter.getDisplay(), "WorkflowStatesList");
        registerChildPresenter(statesPresenter);

        transitionMatrixPresenter.init(getContext());
        DebugIdBuilder.ensureDebugId(transitionMatrixPresenter.getDisplay(), "WorkflowTransitionMatrix");
        registerChildPresenter(transitionMatrixPresenter);

        workflowDiagramPresenter.init(getContext());
        // The diagram gets the same matrix presenter instance that is initialised and registered
        // above.
        workflowDiagramPresenter.setTransitionMatrixPresenter(transitionMatrixPresenter);
        DebugIdBuilder.ensureDebugId(workflowDiagramPresenter.getDisplay(), "WorkflowDiagram");
        registerChildPresenter(workflowDiagramPresenter);

        // Views are added in diagram, states, matrix order, which differs from the order in which
        // they were initialised.
        getDisplay().add(workflowDiagramPresenter.getDisplay());
        getDisplay().add(statesPresenter.getDisplay());
        getDisplay().add(transitionMatrixPresenter.getDisplay());
    }
}
