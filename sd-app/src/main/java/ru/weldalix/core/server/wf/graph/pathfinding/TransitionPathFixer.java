package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;

/**
 * Исправитель пути перехода от одной вершины графа к другой
 *
 */
@ImplementedBy(TransitionPathFixerImpl.class)
public interface TransitionPathFixer
{
    /**
     * Выравнивает конечные точки перехода относительно прямоугольника, на который они выходят
     *
     * @param transition - переход, который следует обработать
     */
    void alignPointsToStates(EdgeModel transition);

    /**
     * Удаляет лишние точки перехода, оставляя только точки изгибов
     *
     * @param transition - переход, который следует обработать
     */
    void removeUnnecessaryPointsKeepBendsOnly(EdgeModel transition);
}
