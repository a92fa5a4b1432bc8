/*
 * Declares how to get the connection points a vertex can offer, given every vertex in the graph,
 * each point paired with a graph ray. The type parameter is only a phantom IO direction.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.core.shared.phantomtypes.io.IODirection;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

public interface StateConnectionPointsFactory<I extends IODirection>
{
    Set<Pair<GraphRay, ConnectionPoint>> getConnectionPoints(VertexModel vertexModel, Collection<VertexModel> allVerticies);
}
