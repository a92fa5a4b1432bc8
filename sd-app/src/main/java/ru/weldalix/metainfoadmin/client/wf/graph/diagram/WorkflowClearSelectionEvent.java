/*
 * Asks diagram handlers to clear the selection of one graph. Handlers register under the single
 * static TYPE. dispatch passes the event to onWorkflowClearSelection, where getGraph identifies
 * which graph is meant.
 */
package ru.weldalix.metainfoadmin.client.wf.graph.diagram;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;

/**
 * Событие, инициирующее снятие выделения со всех элементов WF-диаграммы.
 */
public class WorkflowClearSelectionEvent extends GwtEvent<WorkflowClearSelectionHandler>
{
    /**
     * One Type instance is shared by every event; it serves both registration and
     * getAssociatedType.
     */
    private static final Type<WorkflowClearSelectionHandler> TYPE = new Type<WorkflowClearSelectionHandler>();

    private final GraphDrawable graph;

    public static Type<WorkflowClearSelectionHandler> getType()
    {
        return TYPE;
    }

    public WorkflowClearSelectionEvent(GraphDrawable graph)
    {
        this.graph = graph;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type<WorkflowClearSelectionHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * Получить граф, для которого необходимо произвести очистку.
     */
    public GraphDrawable getGraph()
    {
        return graph;
    }

    @Override
    protected void dispatch(WorkflowClearSelectionHandler handler)
    {
        handler.onWorkflowClearSelection(this);
    }

}
