package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import ru.weldalix.core.server.wf.graph.pathfinding.connections.GraphConnectionsModule;

/**
 * Cost constants are public so that cost calculation and map code read the same weights; 14
 * against 10 keeps a diagonal step near sqrt(2) of a straight one.
 */
public class GraphPathfindingModule
    extends AbstractModule
{
    // базовая стоимость перемещения
    public static final int BASIC_MOVEMENT_COST = 10;
    // базовая стоимость диагонального перемещения
    public static final int DIAGONAL_MOVEMENT_COST = 14;
    // наложение рёбер друг на друга (используется при поиске путей)
    public static final int OVERLAY_COST = 1000;
    // пересечение рёбер (используется при поиске путей)
    public static final int INTERSECTION_COST = 100;
    // смена направления
    public static final int CHANGE_DIRECTION_COST = 5;
    // безопасное расстояние от границ поля поиска пути (используется при поиске путей)
    public static final int BORDER_SAFE_SPACE = 100;

    @Override
    protected void configure()
    {
        install(new GraphConnectionsModule());
        // Each factory call builds a new AStarMap from assisted arguments, so one field is never
        // shared between searches.
        install(new FactoryModuleBuilder().implement(AStarMap.class, AStarMap.class)
            .build(AStarMapFactory.class));
        bind(AStarNodeCostCalculator.class).to(AStarNodeCostCalculatorImpl.class)
            .in(Singleton.class);
    }
}
