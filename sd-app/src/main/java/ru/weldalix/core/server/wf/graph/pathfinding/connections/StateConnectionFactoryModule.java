/*
 * Private Guice module that binds StateConnectionFactory for one side and IO direction to a given
 * implementation as a singleton. It also binds a named GraphDirection constant that is visible
 * only inside the module. create takes the two phantom classes, and both fluent setters must be
 * called before installing, since configure reads both fields.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import com.google.inject.PrivateModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.lang.reflect.Type;

import ru.weldalix.core.server.wf.graph.GraphDirection;
import ru.weldalix.core.shared.inject.Guice;
import ru.weldalix.core.shared.phantomtypes.direction.Direction;
import ru.weldalix.core.shared.phantomtypes.io.IODirection;

/**
 * Модуль, предоставляющий конкретную фабрику {@link StateConnectionFactory} для определённого направления.
 * <p>
 * Модуль также задаёт направление исходящего или входящего соединения.
 */
public final class StateConnectionFactoryModule<D extends Direction, IOD extends IODirection> extends PrivateModule
{
    private final Type direction;
    private final Type ioDirection;
    private GraphDirection connectionDirection;

    public static final String CONNECTION_DIRECTION = "connectionDirection";

    private TypeLiteral<? extends StateConnectionFactory<D, IOD>> connectionFactory;

    public static <D extends Direction, IOD extends IODirection> StateConnectionFactoryModule<D, IOD> create(
            Class<D> directionClass, Class<IOD> ioDirectionClass)
    {
        return new StateConnectionFactoryModule<>(directionClass, ioDirectionClass);
    }

    private StateConnectionFactoryModule(Class<D> directionClass, Class<IOD> ioDirectionClass)
    {
        this.direction = Guice.type(directionClass);
        this.ioDirection = Guice.type(ioDirectionClass);
    }

    public StateConnectionFactoryModule<D, IOD> setConnectionDirection(GraphDirection connectionDirection)
    {
        this.connectionDirection = connectionDirection;
        return this;
    }

    public StateConnectionFactoryModule<D, IOD> setConnectionFactory(
            TypeLiteral<? extends StateConnectionFactory<D, IOD>> connectionFactory)
    {
        this.connectionFactory = connectionFactory;
        return this;
    }

    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    @Override
    protected void configure()
    {
        // Read by StateConnectionFactoryImpl.setConnectionDirection; because this is a
        // PrivateModule, each installed instance can bind the same name to its own value.
        bindConstant().annotatedWith(Names.named(CONNECTION_DIRECTION)).to(connectionDirection);
        // The raw cast is needed because the key type is assembled at runtime from the stored Type
        // values, so it cannot be checked against the literal's generic type.
        bind(Guice.typeLiteral(StateConnectionFactory.class, direction, ioDirection)).to(
                (TypeLiteral)connectionFactory).in(Singleton.class);
        // Only the factory key is exposed; the direction constant stays private.
        expose(Guice.typeLiteral(StateConnectionFactory.class, direction, ioDirection));
    }
}
