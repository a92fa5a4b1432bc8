package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Компаратор точек соединений, по которому сортируем точки соединений, чтобы
 * предотвратить пересечения ребер.
 */
public class ConnectionPointComparator implements Comparator<ConnectionPoint>
{
    /**
     * Each point compared must belong to an edge that graph.getEdge finds. That edge's vertices
     * must be in the graph.
     */
    private final GraphModel graph;

    public ConnectionPointComparator(GraphModel graph)
    {
        this.graph = graph;
    }

    /**
     * Sort order: bend direction first, then segment length, then edge starts before edge ends,
     * then state code.
     */
    @Override
    public int compare(ConnectionPoint o1, ConnectionPoint o2)
    {
        List<ConnectionPoint> points1 = getNeighbourPoints(o1);
        List<ConnectionPoint> points2 = getNeighbourPoints(o2);
        int edgeLength1 = getEdgeLength(points1);
        int edgeLength2 = getEdgeLength(points2);
        int direction1 = getDirection(points1);
        int direction2 = getDirection(points2);

        if (direction1 != direction2)
        {
            return direction1 - direction2;
        }
        if (edgeLength1 != edgeLength2 && direction1 != 0)
        {
            // Direction 1 puts longer segments first: lengths 10 and 30 give 1*(30-10)=20 > 0, so
            // o2 comes first. Direction -1 puts shorter ones first. Direction 0 treats the lengths
            // as equal.
            return direction1 * (edgeLength2 - edgeLength1);
        }
        boolean isStart1 = ObjectUtils.equals(o1, graph.getEdge(o1).getPoints().get(0));
        boolean isStart2 = ObjectUtils.equals(o2, graph.getEdge(o2).getPoints().get(0));
        if (isStart1 != isStart2)
        {
            // The point at index 0 is the edge start. It sorts before an edge end.
            return isStart1 ? -1 : 1;
        }
        // Final tie-break by the code of the vertex the point belongs to, so the order does not
        // hang on input order.
        return getState(o1).getCode().compareTo(getState(o2).getCode());
    }

    /**
     * Получает направление, в котором лежит точка для расчета. Если 2 точки связаны
     * одним ребром, метод вернет 0.
     * 
     * @param points
     *            подряд идущие точки, где первая - текущая, а следующие - ее
     *            соседи.
     * @return 1 если ребро идет против ч.с., -1 если по ч.с., 0 если направление
     *         не определено
     */
    private int getDirection(List<ConnectionPoint> points)
    {
        // Two points form one straight segment with no bend to judge. One point is not handled
        // here.
        if (points.size() == 2)
        {
            return 0;
        }

        ConnectionPoint start = points.get(0);
        ConnectionPoint center = points.get(1);
        ConnectionPoint end = points.get(2);

        // A top or bottom point leaves its vertex vertically, so the turn shows as the x shift
        // from center to end.
        if (ConnectionPoint.HORIZONTAL.contains(start.getSide()))
        {
            int dx = end.getX() - center.getX();
            if (dx == 0)
            {
                return 0;
            }
            int mult = ConnectionPoint.TOP.equals(start.getSide()) ? 1 : -1;
            // Gives ±1. Example: side TOP, center x=100, end x=40 gives dx=-60 and 1*(-60)/60 =
            // -1.
            return mult * dx / Math.abs(dx);
        }
        else
        {
            // For left and right sides, the turn shows as the y shift, measured center minus end.
            // A right side flips the sign.
            int dy = center.getY() - end.getY();
            if (dy == 0)
            {
                return 0;
            }
            int mult = ConnectionPoint.LEFT.equals(start.getSide()) ? 1 : -1;
            return mult * dy / Math.abs(dy);
        }
    }

    /**
     * Получает длину части ребра, соединенной с текущей точкой.
     */
    private int getEdgeLength(List<ConnectionPoint> points)
    {
        ConnectionPoint start = points.get(0);
        ConnectionPoint next = points.get(1);
        // Top and bottom sides measure the vertical leg; left and right sides measure the
        // horizontal leg.
        if (ConnectionPoint.HORIZONTAL.contains(start.getSide()))
        {
            return Math.abs(start.getY() - next.getY());
        }
        else
        {
            return Math.abs(start.getX() - next.getX());
        }
    }

    /**
     * Получает до 3 подряд идущих точек: текущую и ее соседей, связанных крайним
     * ребром. Текущая всегда первая.
     * 
     * @param point
     *            текущая точка
     * @return набор из не более чем трех точек
     */
    private List<ConnectionPoint> getNeighbourPoints(ConnectionPoint point)
    {
        // The current point is always at index 0. Callers then read indices 1 and 2 as its
        // neighbours.
        List<ConnectionPoint> result = Lists.newArrayList();
        result.add(point);

        List<ConnectionPoint> points = graph.getEdge(point).getPoints();
        int pos = points.indexOf(point);

        // A point missing from its edge's list yields only itself.
        if (pos == -1)
        {
            return result;
        }

        // Only the first or last point of an edge gets neighbours. A middle point yields only
        // itself.
        if (pos == 0)
        {
            // first point
            result.add(points.get(1));
            if (points.size() > 2)
            {
                result.add(points.get(2));
            }
        }
        else if (pos == points.size() - 1)
        {
            // last point
            result.add(points.get(pos - 1));
            if (points.size() > 2)
            {
                result.add(points.get(pos - 2));
            }
        }
        return result;
    }

    /**
     * Получает состояние, к которому относится точка соединения.
     * 
     * @param point
     *            точка соединения
     * @return состояние
     */
    private VertexModel getState(ConnectionPoint point)
    {
        EdgeModel edge = graph.getEdge(point);
        List<ConnectionPoint> points = edge.getPoints();
        int pos = points.indexOf(point);

        // Index 0 maps to the from vertex. Every other index, including -1 and middle points, maps
        // to the to vertex.
        if (pos == 0)
        {
            return graph.getVertex(edge.getFrom());
        }
        else
        {
            return graph.getVertex(edge.getTo());
        }
    }
}
