package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.weldalix.core.server.wf.graph.GraphDirection;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;

/**
 * Выполняет поиск пути с помощью алгоритма A-star (A*)
 */
public class AStarMap
{
    /**
     * Шаг квантования координат сетки поиска.
     */
    public static final int QUANTIZATION_STEP = 10;
    /**
     * Отступ, вычитаемый из координат точки перед квантованием.
     */
    public static final int BORDERS_WIDTH = 5;

    private final AStarNodeCostCalculator costCalculator;

    //Сопоставитель графических примитивов с нодами графа
    private final Function<GraphRay, AStarNode> GRAPH_RAY_TO_STAR_NODE_CONVERTER = new Function<GraphRay, AStarNode>()
    {
        @Override
        public AStarNode apply(GraphRay pos)
        {
            // Maps a ray to the node at its cell and entry direction; the ray must lie inside the
            // grid or the array access throws.
            return AStarMap.this.get(pos.getX(), pos.getY(), pos.getDirection().getArrayPos());
        }
    };

    /**
     * Ноды graph-сетки
     * Здесь мы раскладываем двумерное поле по 3-м измерениям:
     * То есть к 2-м измерениям клеточек двумерного поля (width x height) добавляется 3-е измерение, 
     * которое сопоставляет каждой клеточке 4 клеточки ноды по числу возможных направлений входа в клеточку (GraphDirection.values().length)
     */
    private final AStarNode[][][] nodes;
    /**
     * Ребра графа, используется для достройки каждого будущего ребра, чтобы оно не пересекалось с ранее построенными ребрами.
     * Каждый список ConnectionPoint содержит точки, из которых построено ребро.
     */
    private Collection<List<ConnectionPoint>> edges = Collections.emptyList();

    private final int width;
    private final int height;
    /**
     * Возможные направления поиска пути от текущей ноды
     */
    private final GraphRay[] adjacentCoors;

    /**
     * Создаёт экземпляр объекта
     * @param width - ширина всей области, где производится поиск
     * @param height - высота всей области, где производится поиск
     * @param adjacentCoors - набор направлений дальнейшего поиска
     * @param costCalculator - сервис вычисления стоимости достижения текущего элемента
     */
    @Inject
    public AStarMap(@Assisted("width") int width, @Assisted("height") int height, @Assisted GraphRay[] adjacentCoors,
            AStarNodeCostCalculator costCalculator)
    {
        this.costCalculator = costCalculator;
        // The grid holds width+1 by height+1 cells with one node per entry direction, so every
        // coordinate from 0 to width inclusive has nodes; the fixed 4 assumes GraphDirection has
        // exactly four values.
        this.nodes = new AStarNode[width + 1][height + 1][4];
        for (int i = 0; i <= width; i++)
        {
            for (int j = 0; j <= height; j++)
            {
                for (GraphDirection direction : GraphDirection.values())
                {
                    this.nodes[i][j][direction.getArrayPos()] = new AStarNode(new GraphRay(i, j, direction));
                }
            }
        }
        // Stored bounds are one less than the constructor arguments; getAdjacent requires x <
        // this.width, so search never enters the last two rows or columns that nodes were
        // allocated for.
        this.width = width - 1;
        this.height = height - 1;
        this.adjacentCoors = adjacentCoors;
    }

    /**
     * Ищет путь от начальной до конечной ноды 
     * <p>
     * Аттрибуты "permittedSegmentLengthFromStart", "edges" и "from" передаются в расчёт стоимости пути.
     * 
     * @param from - начальные ноды
     * @param to - конечные ноды
     * @param permittedSegmentLengthFromStart - допустимая длина прямолинейного сегмента у конечной точки,
     * на котором пересечение существующих рёбер не штрафуется
     * @return найденный путь или пустой список, если путь не найден
     */
    public final List<AStarNode> findPath(Set<GraphRay> from, Set<GraphRay> to, int permittedSegmentLengthFromStart)
    {
        // This is a live view over from, so each node is looked up again on every iteration or
        // contains call.
        Collection<AStarNode> startNodes = Collections2.transform(from, GRAPH_RAY_TO_STAR_NODE_CONVERTER);

        //Из этого множества берём ноды для поиска следующей ноды на пути
        TreeSet<AStarNode> nodesToVisit = Sets.newTreeSet(new AStarNodeMinFComparator(to));
        //Уже посещённые ноды, которые нельзя назначить следующими на пути
        Set<AStarNode> visitedNodes = Sets.newHashSet();

        // Start nodes keep whatever g and h costs and previous links they already hold; nodes are
        // reused across calls on the same map.
        nodesToVisit.addAll(startNodes);

        // If any start ray shares a cell with any target ray, the path is that one start node;
        // direction is ignored for this match.
        for (GraphRay fromRay : from)
        {
            GraphRay toRay = findGraphRayByPoint(to, fromRay.getX(), fromRay.getY());
            if (toRay != null)
            {
                LinkedList<AStarNode> oneNodePath = new LinkedList<AStarNode>();
                oneNodePath.add(GRAPH_RAY_TO_STAR_NODE_CONVERTER.apply(fromRay));
                return oneNodePath;
            }
        }

        AStarNode current = null;
        while (!nodesToVisit.isEmpty())
        {
            current = nodesToVisit.first();
            visitedNodes.add(current);
            nodesToVisit.remove(current);
            // A node is a goal when its cell matches any target cell, whatever its entry
            // direction.
            if (findGraphRayByPoint(to, current.getPosition().getX(), current.getPosition().getY()) != null)
            {
                return calcPath(startNodes, current);
            }
            else
            {
                //Для оценки h-стоимости конечные ноды берутся с направлением текущего шага
                for (AStarNode adjacentNode : getAdjacent(current, visitedNodes))
                {
                    // The TreeSet finds members through the comparator, so contains succeeds only
                    // when the f-cost, distance and position all match the stored entry.
                    if (!nodesToVisit.contains(adjacentNode))
                    {
                        Set<AStarNode> ends = Sets.newHashSet();
                        // Target nodes are taken in the direction of this step, so h is measured
                        // to the same direction layer the neighbour belongs to.
                        int direction = calcDir(current, adjacentNode);
                        for (GraphRay toPoint : to)
                        {
                            ends.add(get(toPoint.getX(), toPoint.getY(), direction));
                        }
                        // previous must be set before the g-cost call, because the calculator
                        // walks the previous chain to detect straight segments.
                        adjacentNode.setPrevious(current);
                        adjacentNode.sethCosts(this.costCalculator.calchCosts(ends, adjacentNode));
                        adjacentNode.setgCosts(this.costCalculator.calcAdditionalGCost(this.edges, current,
                            adjacentNode, from, to, permittedSegmentLengthFromStart));
                        nodesToVisit.add(adjacentNode);
                    }
                    else
                    {
                        // A node is re-queued only if the new route gives a strictly lower g-cost;
                        // equal costs keep the first parent.
                        if (adjacentNode.getgCosts() > this.costCalculator.calcAdditionalGCost(this.edges, current,
                            adjacentNode, from, to, permittedSegmentLengthFromStart))
                        {
                            // The node has to leave the TreeSet before its costs change and be
                            // added again afterwards, otherwise the ordering breaks and later
                            // removal fails.
                            nodesToVisit.remove(adjacentNode);
                            adjacentNode.setPrevious(current);
                            adjacentNode.setgCosts(this.costCalculator.calcAdditionalGCost(this.edges, current,
                                adjacentNode, from, to, permittedSegmentLengthFromStart));
                            nodesToVisit.add(adjacentNode);
                        }
                    }
                }
            }
        }
        // The open set is empty and no target cell was reached, so no path exists.
        return Collections.<AStarNode> emptyList();
    }

    /**
     * Возвращает ноду поиска пути 
     * @param x - координата x
     * @param y - координата y
     * @param direction - направление, к которому привязана нода поиска пути
     * @return
     */
    public final AStarNode get(int x, int y, GraphDirection direction)
    {
        return get(x, y, direction.getArrayPos());
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getWidth()
    {
        return this.width;
    }

    /**
     * Конфигурирует поиск пути, задавая существующие рёбра. 
     * Отсюда поиск пути будет избегать пересечения уже существующих рёбер
     * @param edges - точки существующих в графе рёбер
     */
    public void setEdges(Collection<List<ConnectionPoint>> edges)
    {
        this.edges = edges;
    }

    /**
     * Возвращает список соседних нод, доступных для продолжения пути
     * @param node - стартовая нода текущего шага
     * @param visitedNodes - уже посещённые ноды
     * @return соседние проходимые непосещённые ноды
     */
    protected List<AStarNode> getAdjacent(AStarNode node, Set<AStarNode> visitedNodes)
    {
        List<AStarNode> adj = Lists.newLinkedList();
        for (GraphRay adjacentDisp : this.adjacentCoors)
        {
            int x = node.getPosition().getX() + adjacentDisp.getX();
            int y = node.getPosition().getY() + adjacentDisp.getY();

            // Steps that would return to the cell of the previous node are skipped, which prevents
            // immediate back-and-forth moves.
            if (x >= 0 && y >= 0 && x < this.width && y < this.height && ((node.getPrevious() == null) ||
                ((node.getPrevious().getPosition().getX() != x) || (node.getPrevious().getPosition().getY() != y))))
            {
                // The neighbour is chosen in the layer of the step's direction, so one cell
                // reached from different sides counts as different nodes.
                AStarNode adjNode = get(x, y, adjacentDisp.getDirection());
                if (adjNode.isWalkable())
                {
                    if (!visitedNodes.contains(adjNode))
                    {
                        //Возвращает только ноды, доступные в качестве продолжения пути
                        adj.add(adjNode);
                    }
                }
            }
        }
        return adj;
    }

    /**
     * Вычисляет номер направления, в котором выполнен переход между двумя нодами на шаге пути.
     * Переход возможен только в 4-х направлениях
     * @param from - стартовая нода перехода к следующей ноде
     * @param to - конечная нода
     * @return
     */
    private int calcDir(AStarNode from, AStarNode to)
    {
        //рассматривается переход между двумя соседними нодами: одна из величин dx, dy по модулю равна 1, другая - 0
        //dy считается в обратном по отношению к оси Y направлении
        int dx = to.getPosition().getX() - from.getPosition().getX();
        // dy is inverted so that a step towards smaller y gives dy = 1; for example y 5 to 4 gives
        // dy 1 and direction index 2.
        int dy = from.getPosition().getY() - to.getPosition().getY();

        if (dx == 0 && dy == -1)
            return 0;
        if (dx == 0 && dy == 1)
            return 2;
        if (dx == 1 && dy == 0)
            return 1;
        if (dx == -1 && dy == 0)
            return 3;

        // Thrown when the two nodes are not unit neighbours, which happens only when adjacentCoors
        // contains non-unit offsets.
        throw new RuntimeException("AStarMap algo error!");
    }

    /**
     * Возвращает список нод, составляющий путь от стартовой ноды до ноды, указанной в качестве конечной
     * @param starts - стартовые ноды
     * @param goal - конечная нода
     * @return
     */
    private List<AStarNode> calcPath(Collection<AStarNode> starts, AStarNode goal)
    {
        LinkedList<AStarNode> path = Lists.newLinkedList();
        AStarNode curr = goal;
        boolean done = false;
        while (done == false)
        {
            path.addFirst(curr);
            curr = curr.getPrevious();
            // The start node itself is never added: the walk stops as soon as it reaches a start
            // node, or at null when the chain runs out.
            if (curr == null || starts.contains(curr))
            {
                done = true;
            }
        }
        return path;
    }

    //Возвращает элемент с заданными координатами
    private GraphRay findGraphRayByPoint(Set<GraphRay> set, int x, int y)
    {
        for (GraphRay ray : set)
        {
            if (ray.getX() == x && ray.getY() == y)
                return ray;
        }
        return null;
    }

    /**
     * Does no bounds check; coordinates outside 0..width and 0..height throw
     * ArrayIndexOutOfBoundsException.
     */
    private final AStarNode get(int x, int y, int direction)
    {
        return this.nodes[x][y][direction];
    }

}
