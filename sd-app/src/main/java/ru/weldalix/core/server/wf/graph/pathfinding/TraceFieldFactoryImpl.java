package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.common.collect.Collections2;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.core.server.wf.graph.GraphDirection;
import ru.weldalix.core.server.wf.graph.GraphPoint;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

/**
 * Реализация фабрики рабочих полей для поиска путей перехода от одной вершины графа к другой
 *
 */
@Singleton
public class TraceFieldFactoryImpl
    implements TraceFieldFactory
{
    /**
     * These are the four single-cell moves given to the map, one per compass direction, with no
     * diagonals.
     */
    private static final GraphRay[] ADJACENT_NODES_DISP = new GraphRay[] 
    {
        // запад
        new GraphRay(-1, 0, GraphDirection.WEST),
        // восток
        new GraphRay(1, 0, GraphDirection.EAST),
        // север
        new GraphRay(0, -1, GraphDirection.NORTH),
        // юг
        new GraphRay(0, 1, GraphDirection.SOUTH)
    };

    /**
     * Фабрика развертки карты для поиска пути
     */
    @Inject
    AStarMapFactory astarMapFactory;

    @Override
    public AStarMap create(GraphModel graph)
    {
        // вычисляем размерность поля поиска трассы
        GraphPoint traceFieldDims = calcTraceFieldDimensions(graph);
        
        // загружаем граф на поле поиска трассы
        AStarMap traceField = astarMapFactory.create(
   
            // задаем размерность
            traceFieldDims.getX(),
            traceFieldDims.getY(),

            // смещение узлов путей на графе
            ADJACENT_NODES_DISP);
        
        // добавляем уже имеющиеся переходы
        traceField.setEdges(Collections2.transform(graph.getEdges().keySet(), EdgeModel.POINT_EXTRACTOR));
        
        // сбрасываем все узлы в проходимые
        resetTraceFieldWalkable(traceField);
        
        // устанавливаем все узлы под вершинами непроходимыми
        setStatesNotWalkable(traceField, graph);

        // текущее состояние трассы
        return traceField;
    }

    /**
     * @param graph - обрабатываемый граф
     * @return размеры поля поиска трассы
     */
    private GraphPoint calcTraceFieldDimensions(GraphModel graph)
    {
        // результат
        GraphPoint result = new GraphPoint(0, 0);

        // ищем среди вершин графа...
        for(VertexModel state : graph.getVertices().keySet())
        {
            // такую, которая справа является самой крайней по X
            if(state.getX() + state.getWidth() > result.getX())
            {
                result.setX(state.getX() + state.getWidth());
            }

            // такую, которая снизу является самой крайней по Y
            if(state.getY() + state.getHeight() > result.getY())
            {
                result.setY(state.getY() + state.getHeight());
            }
        }

        // расширяем результат, чтобы поиск пути мог гарантированно "обогнуть" вершины
        result.setX((result.getX() + 200) / 10 + 5);
        result.setY((result.getY() + 200) / 10 + 5);

        // результат
        return result;
    }

    private void resetTraceFieldWalkable(AStarMap traceField)
    {
        for(int x = 0; x < traceField.getWidth(); x++)
        {
            for(int y = 0; y < traceField.getHeight(); y++)
            {
                for(GraphDirection direction : GraphDirection.values())
                {
                    // Walkable flags and costs are reset in every cell and direction so no state
                    // is left over from an earlier search on a reused node.
                    traceField.get(x, y, direction).setWalkable(true);
                    traceField.get(x, y, direction).setgCosts(0);
                    traceField.get(x, y, direction).sethCosts(0);
                }
            }
        }
    }

    private void setStatesNotWalkable(AStarMap traceField, GraphModel graph)
    {
        for(VertexModel state : graph.getVertices().keySet())
        {
            // Vertex coordinates are divided by 10 to get cells, the same scale that
            // translatePoint in the path finder reverses.
            int leftX = Math.max(state.getX() / 10, 0);
            int topY = Math.max(state.getY() / 10, 0);
            int rightX = Math.min(
                leftX + state.getWidth() / 10, traceField.getWidth());
            int bottomY = Math.min(
                topY + state.getHeight() / 10, traceField.getHeight());

            // Bounds are inclusive, so a vertex blocks one extra cell past its width and height;
            // rightX may equal getWidth, one past the last index.
            for(int x = leftX; x <= rightX; x++)
            {
                for(int y = topY; y <= bottomY; y++)
                {
                    for(GraphDirection direction : GraphDirection.values())
                    {
                        traceField.get(x, y, direction).setWalkable(false);
                    }
                }
            }
        }
    }
}
