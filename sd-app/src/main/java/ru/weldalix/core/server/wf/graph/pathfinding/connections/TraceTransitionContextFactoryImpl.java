/*
 * Resolves an edge's source and target vertices through the graph. The source side goes to the
 * injected Out factory and the target side to the In factory. create builds both ray/point pairs,
 * stamps each point with the edge's from and to values, and wraps them with the edge in a
 * TraceTransitionContext2. The two point-only methods just call createConnectionPoint and do no
 * stamping.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.core.server.wf.graph.pathfinding.TraceTransitionContext2;
import ru.weldalix.core.shared.phantomtypes.direction.Direction;
import ru.weldalix.core.shared.phantomtypes.io.In;
import ru.weldalix.core.shared.phantomtypes.io.Out;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

public class TraceTransitionContextFactoryImpl<DirFrom extends Direction, DirTo extends Direction>
        implements
            TraceTransitionContextFactory<DirFrom, DirTo>
{


    /**
     * Field injection picks the factory bound for this DirFrom with Out. The target factory below
     * is picked for DirTo with In.
     */
    @Inject
    StateConnectionFactory<DirFrom, Out> fromStateConnectionFactory;
    @Inject
    StateConnectionFactory<DirTo, In> toStateConnectionFactory;

    @Override
    public TraceTransitionContext2 create(GraphModel graph, EdgeModel transition)
    {
        Pair<GraphRay, ConnectionPoint> from = fromStateConnectionFactory.create(graph.getVertex(transition.getFrom()));
        Pair<GraphRay, ConnectionPoint> to = toStateConnectionFactory.create(graph.getVertex(transition.getTo()));
        // Both points receive the same pair of values, the edge's source and target, rather than
        // only their own vertex.
        from.getRight().setFrom(transition.getFrom());
        from.getRight().setTo(transition.getTo());
        to.getRight().setFrom(transition.getFrom());
        to.getRight().setTo(transition.getTo());
        return new TraceTransitionContext2(from, to, transition);
    }

    @Override
    public ConnectionPoint createFromPoint(GraphModel graph, EdgeModel transition)
    {
        return fromStateConnectionFactory.createConnectionPoint(graph.getVertex(transition.getFrom()));
    }

    @Override
    public ConnectionPoint createToPoint(GraphModel graph, EdgeModel transition)
    {
        return toStateConnectionFactory.createConnectionPoint(graph.getVertex(transition.getTo()));
    }


}
