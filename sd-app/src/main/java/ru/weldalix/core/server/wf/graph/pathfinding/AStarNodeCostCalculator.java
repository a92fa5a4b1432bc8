package ru.weldalix.core.server.wf.graph.pathfinding;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;

/**
 * Сервис расчёта стоимости достижения текущей ноды  
 */
public interface AStarNodeCostCalculator
{
    /**
     * Возвращает стоимость проведения пути до указанной ноды через текущую.
     * 
     * @param edges - набор существующих рёбер
     * @param current - нода, от которой требуется вычислить стоимость расширения
     * @param currentAdj - конечная нода расширения пути
     * @param from - набор начальных клеточек, любая из которых может являться началом перехода
     * @param to - набор конечных клеточек, любая из которых может являться окончанием перехода
     * @param permittedSegmentLengthFromStart - допустимая длина прямолинейного сегмента у конечной точки
     * @return
     */
    int calcAdditionalGCost(Collection<List<ConnectionPoint>> edges, AStarNode current, AStarNode currentAdj,
            Set<GraphRay> from, Set<GraphRay> to, int permittedSegmentLengthFromStart);

    /**
     * Возвращает оценку стоимости достижения конечной ноды от указанной; учитывает только кратчайшее расстояние. 
     * @param endNodes - набор нод, любая из которых может являться последней в маршруте
     * @param currentNode - текущая нода
     * @return 
     */
    int calchCosts(Set<AStarNode> endNodes, AStarNode currentNode);

}
