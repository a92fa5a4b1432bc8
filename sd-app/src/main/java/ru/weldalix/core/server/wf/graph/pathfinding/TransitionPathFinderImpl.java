package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;
import java.util.Set;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

/**
 * Исполнитель поиска пути перехода от одной вершины графа к другой
 *
 */
@Singleton
public class TransitionPathFinderImpl
    implements TransitionPathFinder
{
    /**
     * Фабрика рабочих полей для поиска путей перехода от одной вершины графа к другой
     */
    @Inject
    TraceFieldFactory traceFieldFactory;

    @Override
    public void recalcTransition(GraphModel graph, TraceTransitionContext context)
    {
        Set<GraphRay> starts = Sets.newHashSet();
        for(Pair<GraphRay, ConnectionPoint> pair : context.getFrom())
        {
            starts.add(pair.getLeft());
        }
        Set<GraphRay> ends = Sets.newHashSet();
        for(Pair<GraphRay, ConnectionPoint> pair : context.getTo())
        {
            ends.add(pair.getLeft());
        }

        AStarMap traceField = traceFieldFactory.create(graph);

        // выполняем поиск пути
        List<AStarNode> path = traceField.findPath(starts, ends, graph.getVertexCount());
        
        // When no path is found the transition is left untouched, with no connection points and no
        // bends added.
        if(!path.isEmpty())
        {
            addPathToTransition(graph, path, context);
        }
    }

    private void addPathToTransition(GraphModel graph, List<AStarNode> path, TraceTransitionContext context)
    {
        // точка выхода для найденной трассы перехода
        Pair<GraphRay, ConnectionPoint> start =
            findStartEndByCoors(path.get(0).getPosition().getX(), path.get(0).getPosition().getY(), context.getFrom());

        // точка входа для найденной трассы перехода
        Pair<GraphRay, ConnectionPoint> end = findStartEndByCoors(path.get(path.size() - 1).getPosition().getX(),
            path.get(path.size() - 1).getPosition().getY(), context.getTo());

        // добавляем в состояние точку выхода с трассы
        graph.getVertex(context.getTransition().getFrom()).getConnections().add(start.getRight());
        addPoint(graph, context.getTransition(), start.getRight());

        // добавляем в граф точку начала луча, выходящего из состояния
        ConnectionPoint startPoint = translatePoint(start.getLeft().getX(), start.getLeft().getY());
        // The ray's origin is added before the path nodes so the edge leaves the vertex along the
        // ray's direction.
        addPoint(graph, context.getTransition(), startPoint);

        for(AStarNode node : path)
        {
            int x = node.getPosition().getX();
            int y = node.getPosition().getY();
            ConnectionPoint pt = translatePoint(x, y);
            addPoint(graph, context.getTransition(), pt);
        }

        // добавляем в состояние точку входа на трассу
        graph.getVertex(context.getTransition().getTo()).getConnections().add(end.getRight());
        addPoint(graph, context.getTransition(), end.getRight());
    }

    private void addPoint(GraphModel graph, EdgeModel transition, ConnectionPoint pt)
    {
        // A point with no side that already belongs to an edge is refused, since a point is tied
        // to only one transition.
        if(graph.getEdge(pt) != null && pt.getSide() == null)
        {
            // точка без стороны уже принадлежит другому переходу - такой случай не поддерживается
            throw new IllegalArgumentException("TODO: Connection Points with multiple transitions");
        }

        // задаём имена вершин
        pt.setFrom(transition.getFrom());
        pt.setTo(transition.getTo());

        // добавляем точку к трассе перехода
        transition.getPoints().add(pt);
    }

    private Pair<GraphRay, ConnectionPoint> findStartEndByCoors(int x, int y, Set<Pair<GraphRay, ConnectionPoint>> set)
    {
        for(Pair<GraphRay, ConnectionPoint> pair : set)
        {
            // A tolerance of one cell in each axis lets a path node next to a ray's origin still
            // match that ray.
            if(Math.abs(pair.getLeft().getX() - x) <= 1 && Math.abs(pair.getLeft().getY() - y) <= 1)
            {
                return pair;
            }
        }
        return null;
    }

    /**
     * Переводит координаты на Astar-карте в еквивалент на изначальной карте
     */
    private ConnectionPoint translatePoint(int x, int y)
    {
        // Maps a cell to its centre in pixels: cell (3, 7) gives (35, 75), the reverse of division
        // by 10.
        return ConnectionPoint.create(x * 10 + 5, y * 10 + 5);
    }
}
