package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.server.wf.graph.GraphRay;

/**
 * Конструирует карты для поиска пути в графах по алгоритму A-star
 */
public interface AStarMapFactory
{
    /**
     * 
     * @param width - ширина всей площади, где производится поиск
     * @param height - высота всей площади, где производится поиск
     * @param adjacentCoors - набор направлений дальнейшего поиска
     * @return Карта поиска пути
     */
    AStarMap create(@Assisted("width") int width, @Assisted("height") int height, @Assisted GraphRay[] adjacentCoors);
}
