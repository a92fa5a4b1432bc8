/*
 * Guice wiring for the connection factories of graph states. Each of the eight side and In/Out
 * combinations is installed as its own StateConnectionFactoryModule with a factory class and a
 * GraphDirection. An Out connection points away from its side (Top north, Right east), and an In
 * connection points the opposite way. Also bound are the per-IO sets of all four side factories,
 * the StateConnectionPointsFactory implementations, and a TraceTransitionContextFactoryModule for
 * every ordered pair of sides.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import com.google.common.collect.ImmutableSet;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.server.wf.graph.GraphDirection;
import ru.weldalix.core.shared.phantomtypes.direction.Bottom;
import ru.weldalix.core.shared.phantomtypes.direction.Direction;
import ru.weldalix.core.shared.phantomtypes.direction.Left;
import ru.weldalix.core.shared.phantomtypes.direction.Right;
import ru.weldalix.core.shared.phantomtypes.direction.Top;
import ru.weldalix.core.shared.phantomtypes.io.IODirection;
import ru.weldalix.core.shared.phantomtypes.io.In;
import ru.weldalix.core.shared.phantomtypes.io.Out;

/**
 * Guice-модуль фабрик соединений состояний графа.
 */
public class GraphConnectionsModule extends AbstractModule
{
    /**
     * Collects the four side factories for one IO direction into a set. Guice fills the fields
     * because this provider is bound by key and built by the injector. ImmutableSet iterates in
     * the order bottom, left, top, right.
     */
    public static class StateConnectionFactoryProvider<I extends IODirection>
            implements Provider<Set<StateConnectionFactory<? extends Direction, I>>>
    {
        @Inject
        private StateConnectionFactory<Bottom, I> bottomFactory;
        @Inject
        private StateConnectionFactory<Left, I> leftFactory;
        @Inject
        private StateConnectionFactory<Top, I> topFactory;
        @Inject
        private StateConnectionFactory<Right, I> rightFactory;

        @Override
        public Set<StateConnectionFactory<? extends Direction, I>> get()
        {
            return ImmutableSet.of(bottomFactory, leftFactory, topFactory, rightFactory);
        }

    }

    /**
     * Drives both loops at the end of configure, so 16 trace modules are installed, same-side
     * pairs such as Top to Top included.
     */
    private static final List<Class<? extends Direction>> DIRECTION_CLASSES =
        Arrays.asList(Top.class, Right.class, Bottom.class, Left.class);

    public static final String TRACE_TRANSITION_CONTEXT_FACTORIES = "traceTransitionContextFactories";

    static final String BOTTOM_TOP = "ttcfBottomTop";
    static final String RIGHT_LEFT = "ttcfRightLeft";
    static final String LEFT_LEFT = "ttcfLeftLeft";
    static final String LEFT_RIGHT = "ttcfLeftRight";

    @Override
    protected void configure()
    {
        // Each install is a private module, so the eight named direction constants do not clash;
        // only the factory binding leaves each module.
        install(StateConnectionFactoryModule.create(Top.class, Out.class)
            .setConnectionFactory(new TypeLiteral<StateConnectionFactoryTopImpl<Out>>()
            {
            })
            .setConnectionDirection(GraphDirection.NORTH));

        install(StateConnectionFactoryModule.create(Top.class, In.class)
            .setConnectionFactory(new TypeLiteral<StateConnectionFactoryTopImpl<In>>()
            {
            })
            .setConnectionDirection(GraphDirection.SOUTH));

        install(StateConnectionFactoryModule.create(Bottom.class, Out.class)
            .setConnectionFactory(new TypeLiteral<StateConnectionFactoryBottomImpl<Out>>()
            {
            })
            .setConnectionDirection(GraphDirection.SOUTH));

        install(StateConnectionFactoryModule.create(Bottom.class, In.class)
            .setConnectionFactory(new TypeLiteral<StateConnectionFactoryBottomImpl<In>>()
            {
            })
            .setConnectionDirection(GraphDirection.NORTH));

        install(StateConnectionFactoryModule.create(Left.class, Out.class)
            .setConnectionFactory(new TypeLiteral<StateConnectionFactoryLeftImpl<Out>>()
            {
            })
            .setConnectionDirection(GraphDirection.WEST));

        install(StateConnectionFactoryModule.create(Left.class, In.class)
            .setConnectionFactory(new TypeLiteral<StateConnectionFactoryLeftImpl<In>>()
            {
            })
            .setConnectionDirection(GraphDirection.EAST));

        install(StateConnectionFactoryModule.create(Right.class, Out.class)
            .setConnectionFactory(new TypeLiteral<StateConnectionFactoryRightImpl<Out>>()
            {
            })
            .setConnectionDirection(GraphDirection.EAST));

        install(StateConnectionFactoryModule.create(Right.class, In.class)
            .setConnectionFactory(new TypeLiteral<StateConnectionFactoryRightImpl<In>>()
            {
            })
            .setConnectionDirection(GraphDirection.WEST));

        // Singleton scope builds each set once per injector; a Key from a TypeLiteral is needed
        // because the provider class is generic.
        bind(new TypeLiteral<Set<StateConnectionFactory<? extends Direction, In>>>()
        {
        }).toProvider(Key.<StateConnectionFactoryProvider<In>> get(new TypeLiteral<StateConnectionFactoryProvider<In>>()
        {
        })).in(Singleton.class);
        bind(new TypeLiteral<Set<StateConnectionFactory<? extends Direction, Out>>>()
        {
        }).toProvider(Key.<StateConnectionFactoryProvider<Out>> get(
                new TypeLiteral<StateConnectionFactoryProvider<Out>>()
                {
                })).in(Singleton.class);

        bind(new TypeLiteral<StateConnectionPointsFactory<In>>()
        {
        }).to(new TypeLiteral<StateConnectionPointsFactoryImpl<In>>()
        {
        }).in(Singleton.class);
        bind(new TypeLiteral<StateConnectionPointsFactory<Out>>()
        {
        }).to(new TypeLiteral<StateConnectionPointsFactoryImpl<Out>>()
        {
        }).in(Singleton.class);

        // Установка модулей фабрик TraceTransitionContextFactory для всех комбинаций направлений.
        for (Class<? extends Direction> dirFrom : DIRECTION_CLASSES)
        {
            for (Class<? extends Direction> dirTo : DIRECTION_CLASSES)
            {
                install(TraceTransitionContextFactoryModule.create(dirFrom, dirTo));
            }
        }
    }

}
