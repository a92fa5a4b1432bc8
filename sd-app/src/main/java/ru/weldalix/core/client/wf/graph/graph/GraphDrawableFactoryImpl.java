/*
 * Builds a GraphDrawable from a GraphModel and carries the caller's current selection over to the
 * new drawables. It first refreshes the shared state colors from the theme. It then creates a
 * StateDrawable for each vertex, after finding the workflow State with the same code in the
 * metaclass, and a TransitionDrawable for each edge. The two selection sets are both input and
 * output: their models are read, the sets are cleared, and they are refilled with the new
 * drawables whose models were selected before.
 */
package ru.weldalix.core.client.wf.graph.graph;

import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Set;

import ru.weldalix.core.client.wf.graph.state.StateDrawable;
import ru.weldalix.core.client.wf.graph.transition.TransitionDrawable;
import ru.weldalix.core.client.widgets.ThemeService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

/**
 * Реализация интерфейса фабрики.
 * 
 */
@Singleton
public class GraphDrawableFactoryImpl implements GraphDrawableFactory
{
    /**
     * Every graph, node and edge drawable built here is obtained from these injected providers.
     */
    @Inject
    private Provider<GraphDrawable> graphDrawableProvider;
    @Inject
    private Provider<StateDrawable> stateDrawableProvider;
    @Inject
    private Provider<TransitionDrawable> transitionDrawableProvider;

    @Override
    public GraphDrawable create(GraphModel graphModel, MetaClass metaClass, Set<TransitionDrawable> selectedTransitions,
            Set<StateDrawable> selectedStates, boolean hasDragAndDrop)
    {
        // Both colors are static fields shared by all StateDrawable instances, so reassigning them
        // here makes every node drawn afterwards use the current theme.
        StateDrawable.STATE_COLOR = ThemeService.INSTANCE.getValue().workflowStateColor();
        StateDrawable.SELECTED_STATE_COLOR = ThemeService.INSTANCE.getValue().workflowSelectedStateColor();

        // Models are captured before the sets are cleared below, and matching later relies on
        // HashSet membership, that is on the models' equals and hashCode.
        Set<EdgeModel> selectedTransitionModels = Sets.newHashSet(Collections2.transform(selectedTransitions,
                EdgeDrawable.MODEL_EXTRACTOR));
        Set<VertexModel> selectedStateModels = Sets.newHashSet(Collections2.transform(selectedStates,
                VertexDrawable.MODEL_EXTRACTOR));

        // The caller's sets must be mutable, because after this call they hold only drawables
        // belonging to the new graph.
        selectedTransitions.clear();
        selectedStates.clear();

        // The graph gets its model but no paper, so the caller must call setPaper before draw.
        GraphDrawable graph = graphDrawableProvider.get();
        graph.setModel(graphModel);

        // обрабатываем все узлы графа
        for (VertexModel vertex : graphModel.getVertices().keySet())
        {
            // получаем из модели мета-класса информацию по текущему узлу
            // (состоянию системы)
            State state = Iterables.find(metaClass.getWorkflow().getStates(),
                    new HasCode.HasCodeFilter(vertex.getCode()), null);
            // Iterables.find returns the supplied null default when no workflow state has the
            // vertex code, and in that case the whole build is aborted.
            if (state == null)
            {
                throw new RuntimeException("GraphDrawableFactoryImpl: No state in workflow");
            }

            // строим отображаемый узел
            StateDrawable stateDrawable = stateDrawableProvider.get().init(vertex, state, hasDragAndDrop);
            graph.addVertex(stateDrawable);

            // A vertex counts as selected when its model equals a model taken from the previous
            // selection.
            if (selectedStateModels.contains(vertex))
            {
                stateDrawable.setSelected(true);
                selectedStates.add(stateDrawable);
            }
        }

        // обрабатываем все переходы
        for (EdgeModel edge : graphModel.getEdges().keySet())
        {
            // строим отображаемое ребро графа
            TransitionDrawable transitionDrawable = transitionDrawableProvider.get().init(edge);
            graph.addEdge(transitionDrawable);

            // Edges are matched the same way as vertices, by model membership in the captured set.
            if (selectedTransitionModels.contains(edge))
            {
                transitionDrawable.setSelected(true, false);
                selectedTransitions.add(transitionDrawable);
            }
        }

        return graph;
    }
}
