/*
 * Orders A* candidate nodes for the TreeSet in AStarMap, so the set's first element is the next
 * node to expand: lower f-cost first, then the node nearer by Manhattan grid distance to any goal
 * ray, then lower x, lower y and lower direction index. The result is zero only when x, y and
 * direction index all match.
 */
package ru.weldalix.core.server.wf.graph.pathfinding;

import java.util.Comparator;
import java.util.Set;

import ru.weldalix.core.server.wf.graph.GraphRay;

/**
 * Класс, выбирающий следующую ноду алгоритма А*.  
 */
public class AStarNodeMinFComparator implements Comparator<AStarNode>
{
    private final Set<GraphRay> goals;

    /**
     * Создаёт компаратор нод по f-стоимости
     * @param goals - множество целевых нод
     */
    public AStarNodeMinFComparator(Set<GraphRay> goals)
    {
        this.goals = goals;
    }
    
    @Override
    public int compare(AStarNode o1, AStarNode o2)
    {
        if (o1.getfCosts() != o2.getfCosts())
            return o1.getfCosts() - o2.getfCosts();

        //Ищем наименьшую дистанцию от нод-кандидатов до целевых нод
        int deltaDistance = distanceToGoal(o1.getPosition()) - distanceToGoal(o2.getPosition());
        // With an empty goal set both distances are Integer.MAX_VALUE, the difference is zero, and
        // the order falls through to the coordinates.
        if (deltaDistance != 0)
            return deltaDistance;
        
        if (o1.getPosition().getX() != o2.getPosition().getX())
            return o1.getPosition().getX() - o2.getPosition().getX();
        
        if (o1.getPosition().getY() != o2.getPosition().getY())
            return o1.getPosition().getY() - o2.getPosition().getY();
        
        return o1.getPosition().getDirection().getArrayPos() - o2.getPosition().getDirection().getArrayPos();
    }

    //Вычисляет расстояние от ноды до ближайшей целевой ноды
    private int distanceToGoal(GraphRay p1) {
        // Starts at Integer.MAX_VALUE so the first goal always replaces it. Example: from (2,3) to
        // goals (5,3) and (2,1), the distances are 3 and 2, so 2 is returned.
        int minDistance = Integer.MAX_VALUE;
        for (GraphRay goal : goals) {
            int distance = Math.abs(p1.getX() - goal.getX()) + Math.abs(p1.getY() - goal.getY());
            if (minDistance > distance) {
                minDistance = distance;
            }
        }
        return minDistance;
    }

}
