/*
 * Builds, for one edge of a graph, either a trace context holding both endpoint connections or
 * just the connection point of one endpoint. DirFrom and DirTo are phantom direction types that
 * select the concrete binding.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import ru.weldalix.core.server.wf.graph.pathfinding.TraceTransitionContext2;
import ru.weldalix.core.shared.phantomtypes.direction.Direction;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

public interface TraceTransitionContextFactory<DirFrom extends Direction, DirTo extends Direction>
{


    TraceTransitionContext2 create(GraphModel graph, EdgeModel transition);

    ConnectionPoint createFromPoint(GraphModel graph, EdgeModel transition);

    ConnectionPoint createToPoint(GraphModel graph, EdgeModel transition);

}
