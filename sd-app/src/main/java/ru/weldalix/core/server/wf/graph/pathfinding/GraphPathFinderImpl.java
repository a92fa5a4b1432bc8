/*
 * Recomputes the route of every edge in the given graph and mutates that graph in place. Edges are
 * sorted, their stored points are removed, and every vertex's connection set is emptied. Each edge
 * then gets candidate outgoing and incoming connection points from the two factories, stamped with
 * the edge's endpoints and wrapped in a TraceTransitionContext. The contexts are routed one at a
 * time, shortest first, through TransitionPathFinder. Finally connections are ordered per vertex,
 * and each edge's points are aligned to its states and reduced to bends.
 */
package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.core.server.wf.graph.pathfinding.connections.StateConnectionPointsFactory;
import ru.weldalix.core.shared.phantomtypes.io.In;
import ru.weldalix.core.shared.phantomtypes.io.Out;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

/**
 * The only fields are the injected services; each refresh keeps its working data in locals and the
 * graph argument.
 */
@Singleton
/**
 * Реализация сервиса поиска путей в графе.
 */
public class GraphPathFinderImpl implements GraphPathFinder
{
    /** Сервис поиска пути для перехода. */
    @Inject
    TransitionPathFinder transitionPathFinder;
    /** Сервис исправления переходов. */
    @Inject
    TransitionPathFixer transitionPathFixer;
    /** Провайдер точек соединения для состояний, в которые входят переходы. */
    @Inject
    StateConnectionPointsFactory<In> inStateConnectionsFactory;
    /** Провайдер точек соединения для состояний, из которых выходят переходы. */
    @Inject
    StateConnectionPointsFactory<Out> outStateConnectionsFactory;
    /** Сервис упорядочивания точек соединения состояний. */
    @Inject
    StateConnectionOrderer stateConnectionOrderer;

    /** Реализация компаратора переходов для их упорядочивания. */
    private final class ContextSorter implements Comparator<TraceTransitionContext>
    {
        /** Граф. */
        private final GraphModel graph;

        public ContextSorter(GraphModel graph)
        {
            this.graph = graph;
        }

        @Override
        public int compare(TraceTransitionContext o1, TraceTransitionContext o2)
        {
            // The length is the Manhattan distance between the from and to vertex coordinates. For
            // example, vertices at (0,0) and (30,40) give 70.
            int length1 = Math.abs(this.graph.getVertex(o1.getTransition().getFrom()).getX() -
                                   this.graph.getVertex(o1.getTransition().getTo()).getX())
                          + Math.abs(this.graph.getVertex(o1.getTransition().getFrom()).getY() -
                                     this.graph.getVertex(o1.getTransition().getTo()).getY());
            int length2 = Math.abs(this.graph.getVertex(o2.getTransition().getFrom()).getX() -
                                   this.graph.getVertex(o2.getTransition().getTo()).getX())
                          + Math.abs(this.graph.getVertex(o2.getTransition().getFrom()).getY() -
                                     this.graph.getVertex(o2.getTransition().getTo()).getY());
            return length1 - length2;
        }
    }

    /** Реализация компаратора рёбер для их упорядочивания. */
    private final class EdgeSorter implements Comparator<EdgeModel>
    {
        /** Граф. */
        private final GraphModel graph;

        public EdgeSorter(GraphModel graph)
        {
            this.graph = graph;
        }

        @Override
        public int compare(EdgeModel o1, EdgeModel o2)
        {
            // Each edge's two state ids are normalised so the lexicographically smaller comes
            // first. This makes edges A→B and B→A compare equal on names and sit next to each
            // other.
            String state11, state12, state21, state22;

            if (o1.getFrom().compareTo(o1.getTo()) < 0)
            {
                state11 = o1.getFrom();
                state12 = o1.getTo();
            }
            else
            {
                state11 = o1.getTo();
                state12 = o1.getFrom();
            }
            if (o2.getFrom().compareTo(o2.getTo()) < 0)
            {
                state21 = o2.getFrom();
                state22 = o2.getTo();
            }
            else
            {
                state21 = o2.getTo();
                state22 = o2.getFrom();
            }

            VertexModel from1 = this.graph.getVertex(o1.getFrom());
            VertexModel to1 = this.graph.getVertex(o1.getTo());

            VertexModel from2 = this.graph.getVertex(o2.getFrom());
            VertexModel to2 = this.graph.getVertex(o2.getTo());

            // The primary key is the Manhattan distance between the edge's vertices; shorter edges
            // come first.
            int distance1 = Math.abs(from1.getX() - to1.getX()) + Math.abs(from1.getY() - to1.getY());
            int distance2 = Math.abs(from2.getX() - to2.getX()) + Math.abs(from2.getY() - to2.getY());

            if (distance1 != distance2)
            {
                return distance1 - distance2;
            }

            // On equal distance, ties are broken by the normalised names, then by the from
            // vertex's x and y.
            int comparison = state11.compareTo(state21);
            if (comparison != 0)
            {
                return comparison;
            }

            comparison = state12.compareTo(state22);
            if (comparison != 0)
            {
                return comparison;
            }

            comparison = from1.getX() - from2.getX();
            if (comparison != 0)
            {
                return comparison;
            }

            return from1.getY() - from2.getY();
        }
    }

    @Override
    public void refresh(GraphModel graph)
    {
        // упорядоченные переходы графа
        List<EdgeModel> transitions = Lists.newArrayList(graph.getEdges().keySet());
        Collections.sort(transitions, new EdgeSorter(graph));

        // контексты рёбер
        List<TraceTransitionContext> contexts = Lists.newArrayList();

        // The full vertex set is passed as the filter argument to both connection factories.
        final Collection<VertexModel> filters = graph.getVertices().keySet();

        // удаляем из вершин точки старых путей
        for (EdgeModel transition : transitions)
        {
            // The guard avoids get(0) on an empty list. The first stored point belongs to the from
            // vertex and the last to the to vertex, so each is removed there before clearPoints
            // drops the edge's points.
            if (!transition.getPoints().isEmpty())
            {
                graph.getVertex(transition.getFrom()).getConnections().remove(transition.getPoints().get(0));
                graph.getVertex(transition.getTo()).getConnections().remove(
                        transition.getPoints().get(transition.getPoints().size() - 1));
                transition.clearPoints(graph);
            }
        }

        // очищаем точки соединения всех вершин
        for (VertexModel filter : graph.getVertices().keySet())
        {
            // All connection sets are emptied, so every vertex is routed with no connection points
            // left from earlier.
            filter.getConnections().clear();
        }

        for (EdgeModel transition : transitions)
        {
            @SuppressWarnings("unchecked")
			Set<Pair<GraphRay, ConnectionPoint>> outPoints = this.outStateConnectionsFactory.getConnectionPoints(
                    graph.getVertex(transition.getFrom()), filters);
            @SuppressWarnings("unchecked")
			Set<Pair<GraphRay, ConnectionPoint>> inPoints = this.inStateConnectionsFactory.getConnectionPoints(
                    graph.getVertex(transition.getTo()), filters);

            // Every candidate point, outgoing and incoming, is stamped with this edge's from and
            // to state ids.
            for (Pair<GraphRay, ConnectionPoint> outPoint : outPoints)
            {
                outPoint.getRight().setFrom(transition.getFrom());
                outPoint.getRight().setTo(transition.getTo());
            }
            for (Pair<GraphRay, ConnectionPoint> inPoint : inPoints)
            {
                inPoint.getRight().setFrom(transition.getFrom());
                inPoint.getRight().setTo(transition.getTo());
            }

            // Each context bundles this edge's outgoing candidates, its incoming candidates and
            // the edge itself for routing.
            contexts.add(new TraceTransitionContext(outPoints, inPoints, transition));
        }
        // Сортируем контексты
        Collections.sort(contexts, new ContextSorter(graph));
        // Collections.sort is stable, so contexts of equal length keep the EdgeSorter order taken
        // from transitions. The contexts are then routed one by one in this order.
        for (TraceTransitionContext context : contexts)
        {
            recalcTransition(context, graph);
        }
        // This runs only after every context has been routed, so connection ordering sees the
        // points of all edges.
        completePathFinding(graph, transitions);
    }

    /** Упорядочивание точек соединения и выравнивание переходов по границам состояний. */
    private void completePathFinding(GraphModel graph, List<EdgeModel> transitions)
    {
        // Расставляем коннекторы
        for (VertexModel state : graph.getVertices().keySet())
        {
            this.stateConnectionOrderer.orderConnections(state, graph);
        }
        for (EdgeModel transition : transitions)
        {
            // Alignment runs before the second reduction, so the final pass works on the aligned
            // points and keeps only bends.
            this.transitionPathFixer.alignPointsToStates(transition);
            this.transitionPathFixer.removeUnnecessaryPointsKeepBendsOnly(transition);
        }
    }

    /** Вычисляет путь для перехода. */
    private void recalcTransition(TraceTransitionContext context, GraphModel graph)
    {
        // Each route is reduced to its bends right after it is found, before the next context is
        // routed.
        this.transitionPathFinder.recalcTransition(graph, context);
        this.transitionPathFixer.removeUnnecessaryPointsKeepBendsOnly(context.getTransition());
    }
}
