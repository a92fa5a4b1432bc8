package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.inject.Singleton;

import java.util.Collections;
import java.util.List;

import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPointComparator;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

/**
 * Реализация заказчика процедуры упорядочивания точек соединения для вершины графа
 *
 */
@Singleton
public class StateConnectionOrdererImpl
    implements StateConnectionOrderer
{
    /**
     * Шаг отображения каждого соединения при упорядочивании (расстояние в пикселях между соседними соединениями
     * на одной грани вершины)
     */
    private static final int CONNECTION_DISP = 6;

    @Override
    public void orderConnections(VertexModel state, GraphModel graph)
    {   
        // Points are grouped by side so each side is spaced on its own; the lists are views into
        // the multimap, so sorting them reorders the stored lists.
        ArrayListMultimap<String, ConnectionPoint> sidePoints = ArrayListMultimap.create();
    
        // компонуем точки соединения по сторонам для удобной последующей обработки
        for(ConnectionPoint pt : state.getConnections())
        {
            sidePoints.put(pt.getSide(), pt);
        }

        // для каждой стороны
        for(String side : sidePoints.keySet())
        {
            // упорядочиваем список точек
            orderConnections(state, side, sidePoints.get(side), graph);
        }
    }

    /**
     * @param pos - позиция элемента в списке (начиная с 0)
     * @param midIndex - индекс центрального элемента списка
     * @return положительное или отрицательное смещение позиции от центра в пикселях
     */
    private int calcDisp(int pos, double midIndex)
    {
        // The cast truncates toward zero, so a half step such as -0.5 * 6 = -3 stays exact, while
        // other fractions lose their remainder.
        return (int)((pos - midIndex) * CONNECTION_DISP);
    }

    /**
     * @param pointList - список точек соединения для отображения упорядоченно
     * @param side - имя грани, на которой происходит упорядочение
     * @param graph - обрабатываемый граф
     * @return индекс середины первой группы подряд идущих точек с прямыми переходами или -1, если таких нет
     */
    private double getStraightLineTransitionIndex(List<ConnectionPoint> pointList, String side, GraphModel graph)
    {
        // результат
        double result = -1;

        // пересматриваем каждую точку списка
        for(int i = 0; i < pointList.size(); i++)
        {
            ConnectionPoint point = pointList.get(i);
            if(isStraightLine(point, side, graph))
            {
                // After the first straight point each further one moves the middle by half a step:
                // straight points at 2, 3, 4 give 2, 2.5, 3, the middle of the run.
                if(result != -1)
                {
                    // каждая следующая прямая линия сдвигает середину группы на полшага
                    result += 0.5d;
                }
                else
                {
                    // первый случай прямой линии (что значит – начиная с этого индекса
                    // может быть разбег точек местоположения)
                    result = i;
                }
            }
            else if(result != -1)
            {
                // первый разрыв после областей подряд идущих точек на прямой линии
                break;
            }
        }

        // возвращаем результат
        return result;
    }

    /**
     * @return point выходит на переход, проходящий без множественного ломания
     */
    private boolean isStraightLine(ConnectionPoint point, String side, GraphModel graph)
    {
        // ребро, на которое выходим
        EdgeModel edge = graph.getEdge(point);

        // переход не имеет множественных сломов (точек)
        boolean transitionHasNoBends = edge.getPoints().size() == 2;

        // координата отклонения на противоположной стороне перехода
        boolean oppositePointHasSameY = point.getY() == edge.getOppositeEndPoint(point).getY();

        // координата отклонения на противоположной стороне перехода
        boolean oppositePointHasSameX = point.getX() == edge.getOppositeEndPoint(point).getX();

        // результат
        return
            transitionHasNoBends &&
            ((ConnectionPoint.VERTICAL.contains(side) && oppositePointHasSameY) ||
             (ConnectionPoint.HORIZONTAL.contains(side) && oppositePointHasSameX));
    }

    private void orderConnections(
        VertexModel state,
        String side,
        List<ConnectionPoint> pointList,
        GraphModel graph)
    {
        // сначала производим сортировку списка по гор. координате (или верт. - для левой и правой сторон)
        Collections.sort(pointList, new ConnectionPointComparator(graph));

        // для левой и нижней стороны нужно "задом наперёд"
        if("l".equals(side) || "b".equals(side))
        {
            // Lists.reverse returns a reversed view, so the sort above still holds and positions
            // are only read in reverse order.
            pointList = Lists.reverse(pointList);
        }

        // находим индекс элемента, который является серединой по сметению
        // (отклонение всех остальных выставим потом относительно него)
        double midIndex = getStraightLineTransitionIndex(pointList, side, graph);
        
        // если не найден элемент с 0 смещением, делаем центральным
        if(midIndex == -1)
        {
            // With no straight run the list is centred: 4 points give midIndex 1.5, so offsets are
            // -9, -3, 3, 9 pixels.
            midIndex = (pointList.size() - 1) / 2d;
        }

        // в зависимости от стороны
        if(ConnectionPoint.HORIZONTAL.contains(side))
        {
            // по каждой точке для сторон нижней и верхней:

            // вычисляем центр стороны
            int x = state.getX() + state.getWidth() / 2;

            for(int i = 0; i < pointList.size(); i++)
            {
                ConnectionPoint pt = pointList.get(i);

                // вычисляем смещение
                int disp = calcDisp(i, midIndex);

                // прямой ли?
                boolean straightLine = isStraightLine(pt, side, graph);

                // выставляем координату
                pt.setX(x + disp);

                if(straightLine)
                {
                    // A straight edge's far end is moved by the same amount so the edge stays
                    // axis-aligned; straightness is checked before this point moves.
                    graph.getEdge(pt).getOppositeEndPoint(pt).setX(x + disp);
                }
            }
        }
        else if(ConnectionPoint.VERTICAL.contains(side))
        {
            // по каждой точке для сторон левой и правой:

            // вычисляем центр стороны
            int y = state.getY() + state.getHeight() / 2;

            for(int i = 0; i < pointList.size(); i++)
            {
                ConnectionPoint pt = pointList.get(i);

                // вычисляем смещение
                int disp = calcDisp(i, midIndex);

                // прямой ли?
                boolean straightLine = isStraightLine(pt, side, graph);

                // выставляем координату
                pt.setY(y + disp);

                if(straightLine)
                {
                    // A straight edge's far end is moved by the same amount so the edge stays
                    // straight; straightness is tested before setY changes the point.
                    graph.getEdge(pt).getOppositeEndPoint(pt).setY(y + disp);
                }
            }
        }
    }
}
