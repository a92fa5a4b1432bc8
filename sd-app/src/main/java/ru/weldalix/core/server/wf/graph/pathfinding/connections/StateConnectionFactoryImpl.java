/*
 * Shared create logic for the side factories. The subclass computes the connection point first,
 * then the graph ray is derived from that point, and both are returned as a pair.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.wf.graph.GraphDirection;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.core.shared.phantomtypes.direction.Direction;
import ru.weldalix.core.shared.phantomtypes.io.IODirection;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

/**
 * Базовая реализация создания точки соединения и луча графа.
 */
public abstract class StateConnectionFactoryImpl<D extends Direction, IOD extends IODirection>
    implements StateConnectionFactory<D, IOD>
{

    /**
     * Filled through the setter from the named constant of the enclosing private module; it stays
     * null if the factory is built without that injection.
     */
    protected GraphDirection connectionDirection;

    @Override
    public Pair<GraphRay, ConnectionPoint> create(VertexModel state)
    {
        final ConnectionPoint point = createConnectionPoint(state);
        return Pair.create(createGraphRay(point), point);
    }

    @Inject
    public void setConnectionDirection(@Named(StateConnectionFactoryModule.CONNECTION_DIRECTION)
    GraphDirection connectionDirection)
    {
        this.connectionDirection = connectionDirection;
    }

    protected abstract GraphRay createGraphRay(ConnectionPoint point);

}
