package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

/**
 * Исполнитель поиска пути перехода от одной вершины графа к другой
 *
 */
@ImplementedBy(TransitionPathFinderImpl.class)
public interface TransitionPathFinder
{
    /**
     * Рассчитывает путь для перехода
     * @param graph - граф, на котором происходит расчёт
     * @param context - контекст поиска трассы перехода
     */
    void recalcTransition(GraphModel graph, TraceTransitionContext context);
}
