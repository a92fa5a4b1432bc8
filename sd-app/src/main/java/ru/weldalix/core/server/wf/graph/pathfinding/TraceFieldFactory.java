package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

/**
 * Фабрика рабочих полей для поиска путей перехода от одной вершины графа к другой
 *
 */
@ImplementedBy(TraceFieldFactoryImpl.class)
public interface TraceFieldFactory
{
    /**
     * Фабрика рабочих полей для поиска путей перехода от одной вершины графа к другой
     * @param graph - обрабатываемый граф
     * @return поле для поиска пути, в котором узлы под вершинами графа непроходимы
     */
    AStarMap create(GraphModel graph);
}
