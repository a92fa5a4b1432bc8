/*
 * Contract, typed by side and IO direction, for placing a state's connection point and the graph
 * ray that leaves it.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.core.shared.phantomtypes.direction.Direction;
import ru.weldalix.core.shared.phantomtypes.io.IODirection;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

public interface StateConnectionFactory<D extends Direction, IOD extends IODirection>
{
    /**
     * Создаёт пару: луч графа и точку соединения, из которой он выходит.
     */
    public Pair<GraphRay, ConnectionPoint> create(VertexModel state);

    /**
     * Computes only the point on the state's edge, with no ray.
     */
    public ConnectionPoint createConnectionPoint(VertexModel state);

}
