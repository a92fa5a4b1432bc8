package ru.weldalix.core.server.wf.graph.pathfinding;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.server.wf.graph.GraphDirection;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;

public class AStarNodeCostCalculatorImpl implements AStarNodeCostCalculator
{

    @Override
    public int calcAdditionalGCost(Collection<List<ConnectionPoint>> edges, AStarNode current, AStarNode currentAdj,
            Set<GraphRay> from, Set<GraphRay> to, int permittedSegmentLengthFromStart)
    {
        // TODO: возможно стоит добавить стоимость значительному изменению направления пути
        return current.getgCosts() + AStarMap.QUANTIZATION_STEP
            + calcIntersectionCost(edges, current, currentAdj, to, permittedSegmentLengthFromStart)
            + calcDirectionChangeCost(current, currentAdj);

    }

    @Override
    public int calchCosts(Set<AStarNode> endNodes, AStarNode currentNode)
    {
        // With empty endNodes this returns Integer.MAX_VALUE.
        int minHCost = Integer.MAX_VALUE;
        for (AStarNode endNode : endNodes)
        {
            //Manhattan distance, a bit cheaper to calculate
            // TODO is it better than using simple linear distance?
            int hCost = (Math.abs(currentNode.getPosition().getX() - endNode.getPosition().getX()) + Math.abs(currentNode
                .getPosition().getY() - endNode.getPosition().getY()))
                * 2 * AStarMap.QUANTIZATION_STEP;
            if (minHCost > hCost)
                minHCost = hCost;
        }
        return minHCost;
    }

    /**
     * Проверяет, что все ноды от указанной до начала пути имеют одно и то же направление,
     * то есть путь до этой ноды прямолинеен с самого начала
     * @param nextNode - проверяемая нода маршрута
     */
    protected boolean areNodesProduceStraightLineFromBeginning(AStarNode nextNode)
    {
        GraphDirection direction = nextNode.getPosition().getDirection();

        // The walk follows previous links back to a node that has none, and stops at the first
        // change of direction.
        for (AStarNode node = nextNode; node != null; node = node.getPrevious())
        {
            if (node.getPosition().getDirection() != direction)
            {
                return false;
            }
            direction = node.getPosition().getDirection();
        }
        return true;
    }

    /**
     * Проверяет, что нода совпадает с одной из конечных точек либо лежит на одной прямой с ней
     * на расстоянии не больше permittedSegmentLengthFromStart, причём направления ноды и предыдущей
     * ноды совпадают с направлением конечной точки
     * @param nextNode - проверяемая нода маршрута
     */
    protected boolean areNodesProduceStraightLineTillTheEnd(Set<GraphRay> endPoints, AStarNode nextNode,
            int permittedSegmentLengthFromStart)
    {
        for (GraphRay endPoint : endPoints)
        {
            if (nextNode.getPosition().getX() == endPoint.getX() && nextNode.getPosition().getY() == endPoint.getY())
            {
                return true;
            }
            boolean sameDirection = (endPoint.getDirection() == nextNode.getPosition().getDirection());
            // Reads the previous node without a null check, so nextNode must already have a
            // previous node, as findPath ensures before costing.
            boolean sameDirectionPrev = (endPoint.getDirection() == nextNode.getPrevious().getPosition().getDirection());
            boolean closeByX = (endPoint.getX() == nextNode.getPosition().getX())
                    && (Math.abs(endPoint.getY() - nextNode.getPosition().getY()) <= permittedSegmentLengthFromStart);
            boolean closeByY = (endPoint.getY() == nextNode.getPosition().getY())
                    && (Math.abs(endPoint.getX() - nextNode.getPosition().getX()) <= permittedSegmentLengthFromStart);
            if (sameDirection && sameDirectionPrev && (closeByX || closeByY))
                return true;
        }
        return false;
    }

    /**
     * Штрафует смену направления в результате перехода. 
     */
    private int calcDirectionChangeCost(AStarNode current, AStarNode currentAdj)
    {
        if (current.getPosition().getDirection() == currentAdj.getPosition().getDirection())
            return 0;
        // A turn adds half a step; with QUANTIZATION_STEP 10 that is 5.
        return AStarMap.QUANTIZATION_STEP / 2;
    }

    /**
     * TODO: Eval cost for closiness to other edges. Move away if two edges lay reasonnably
     * close to each other!
     */
    private int calcIntersectionCost(Collection<List<ConnectionPoint>> edges, AStarNode from, AStarNode to,
            Set<GraphRay> edgeEnd, int permittedSegmentLengthFromStart)
    {
        // Прямолинейные участки от начала пути и у конечных точек не штрафуются
        if (areNodesProduceStraightLineFromBeginning(to)
                || areNodesProduceStraightLineTillTheEnd(edgeEnd, to, permittedSegmentLengthFromStart))
            return 0;

        int result = 0;

        for (List<ConnectionPoint> edge : edges)
        {
            for (int i = 1; i < edge.size(); i++)
            {
                boolean fromLiesOnEdge = doesPointLiesOnEdge(from.getPosition(), edge.get(i - 1), edge.get(i));
                boolean toLiesOnEdge = doesPointLiesOnEdge(to.getPosition(), edge.get(i - 1), edge.get(i));

                // A step along an edge adds 1000 and a crossing adds 100 for each edge segment
                // involved, so running along existing edges is penalised far more than crossing
                // them.
                if (fromLiesOnEdge && toLiesOnEdge)
                {
                    //Обе точки лежат на отрезке существующего ребра - путь идёт вдоль него
                    result += 1000;
                }
                else if (fromLiesOnEdge || toLiesOnEdge)
                {
                    // Одна точка лежит на отрезке существующего ребра, а другая нет - пересечение ребра
                    result += 100;
                }
            }
        }
        return result;
    }

    private boolean doesPointLiesOnEdge(GraphRay point, ConnectionPoint edgeStart, ConnectionPoint edgeEnd)
    {
        // Перевод координат концов сегмента в координаты клеточек сетки
        int segmentStartX = (edgeStart.getX() - AStarMap.BORDERS_WIDTH) / AStarMap.QUANTIZATION_STEP;
        int segmentStartY = (edgeStart.getY() - AStarMap.BORDERS_WIDTH) / AStarMap.QUANTIZATION_STEP;
        int segmentEndX = (edgeEnd.getX() - AStarMap.BORDERS_WIDTH) / AStarMap.QUANTIZATION_STEP;
        int segmentEndY = (edgeEnd.getY() - AStarMap.BORDERS_WIDTH) / AStarMap.QUANTIZATION_STEP;

        //Уравнение прямой a*x + b*y + c = 0, проходящей через концы сегмента
        int a = segmentStartY - segmentEndY; //a=y1-y2
        int b = segmentEndX - segmentStartX; // b=x2-x1
        int c = segmentStartX * segmentEndY - segmentStartY * segmentEndX; //c=x1*y2 - y1*x2

        // The point is on the segment's line when a*x + b*y + c equals zero; if both ends fall in
        // the same cell, a, b and c are all zero and every point passes this test.
        if ((a * point.getX() + b * point.getY() + c) != 0)
            return false; //точка не лежит на прямой сегмента

        //точка лежит на сегменте, когда (x - x1) * (x - x2) и (y - y1) * (y - y2) не больше нуля
        return ((point.getX() - segmentStartX) * (point.getX() - segmentEndX) <= 0)
                && ((point.getY() - segmentStartY) * (point.getY() - segmentEndY) <= 0);
    }

}
