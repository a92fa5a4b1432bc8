/*
 * Guice module that binds TraceTransitionContextFactory for one pair of direction classes to the
 * implementation with the same type arguments, as a singleton. Instances come only from create.
 * The two classes are converted to reflection Types once, in the constructor, and configure uses
 * them to build parameterized type literals.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import java.lang.reflect.Type;

import ru.weldalix.core.shared.inject.Guice;
import ru.weldalix.core.shared.phantomtypes.direction.Direction;

public final class TraceTransitionContextFactoryModule<DirFrom extends Direction, DirTo extends Direction>
        extends
            AbstractModule
{
    private final Type dirFrom;
    private final Type dirTo;

    public static <DirFrom extends Direction, DirTo extends Direction> TraceTransitionContextFactoryModule<DirFrom, DirTo> create(
            Class<DirFrom> dirFrom, Class<DirTo> dirTo)
    {
        return new TraceTransitionContextFactoryModule<DirFrom, DirTo>(dirFrom, dirTo);
    }

    private TraceTransitionContextFactoryModule(Class<DirFrom> dirFrom, Class<DirTo> dirTo)
    {
        // The converted Types are passed as type arguments to both literals built in configure.
        this.dirFrom = Guice.type(dirFrom);
        this.dirTo = Guice.type(dirTo);
    }

    @Override
    protected void configure()
    {
        // The key and the target use the same argument pair, so each module instance binds exactly
        // one parameterization of the factory.
        bind(Guice.<TraceTransitionContextFactory<DirFrom, DirTo>> typeLiteral(TraceTransitionContextFactory.class, dirFrom,
                dirTo)).to(Guice.<TraceTransitionContextFactoryImpl<DirFrom, DirTo>> typeLiteral(
                TraceTransitionContextFactoryImpl.class, dirFrom, dirTo)).in(Singleton.class);
    }
}
