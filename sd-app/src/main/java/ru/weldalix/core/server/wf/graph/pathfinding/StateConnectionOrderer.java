package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

/**
 * Заказчик процедуры упорядочивания точек соединения для вершины графа
 *
 */
@ImplementedBy(StateConnectionOrdererImpl.class)
public interface StateConnectionOrderer
{
    /**
     * Упорядочивает точки соединения для вершины графа
     *
     * @param state - обрабатываемая вершина
     * @param graph - граф, к которому относится вершина
     */
    void orderConnections(VertexModel state, GraphModel graph);
}
