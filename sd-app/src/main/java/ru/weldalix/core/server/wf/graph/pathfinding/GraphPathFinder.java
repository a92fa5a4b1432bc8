package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.inject.ImplementedBy;

import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

/**
 * Сервис поиска путей в графе.
 */
@ImplementedBy(GraphPathFinderImpl.class)
public interface GraphPathFinder {
	/**
	 * Обновляет пути в графе так, чтобы они не пересекались друг с другом.
	 * Переходы выстраиваются последовательно по правилам.
	 * @param graph Граф с исходными ребрами. 
	 */
    void refresh(GraphModel graph);
}
