/*
 * Gathers the connection points for one vertex by asking each injected per-direction factory once,
 * and keeps only the points nothing blocks. A point is blocked when either coordinate is within 20
 * of zero, or when it falls inside the rectangle of any other vertex grown by 20 on every side.
 * The check uses createConnectionPoint. The kept entry comes from the same factory's create, and
 * the result is a hash set, so its order carries no meaning.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.core.shared.phantomtypes.direction.Direction;
import ru.weldalix.core.shared.phantomtypes.io.IODirection;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

public class StateConnectionPointsFactoryImpl<I extends IODirection> implements StateConnectionPointsFactory<I>
{
    /**
     * The injected per-direction factories, all sharing the IO direction I. An empty set yields an
     * empty result.
     */
    private final Set<StateConnectionFactory<? extends Direction, I>> factories;

    @Inject
    public StateConnectionPointsFactoryImpl(
            Set<StateConnectionFactory<? extends Direction, I>> factories)
    {
        this.factories = factories;
    }

    @Override
    public Set<Pair<GraphRay, ConnectionPoint>> getConnectionPoints(VertexModel state, Collection<VertexModel> states)
    {
        Set<Pair<GraphRay, ConnectionPoint>> result = Sets.newHashSet();
        for (StateConnectionFactory<? extends Direction, I> factory : factories)
        {
            // The point checked here comes from a separate call. The pair added below is built by
            // create(state), not from this point object.
            ConnectionPoint point = factory.createConnectionPoint(state);
            if (nothingPrevents(state, point, states))
                result.add(factory.create(state));
        }
        return result;
    }

    private boolean nothingPrevents(VertexModel currentState, ConnectionPoint point,
            Collection<VertexModel> states)
    {
        // Example: a point with x = 15 gives |15 - 0| = 15 <= 20, so tooClose is true and the
        // point is rejected before any vertex is checked.
        if (tooClose(point.getX(), 0) || tooClose(point.getY(), 0))
            return false;
        for (VertexModel state : states)
        {
            // Vertices are matched by code, so the vertex being connected never blocks its own
            // points.
            if (state.getCode().equals(currentState.getCode()))
                continue;
            // The other vertex's bounds are padded by 20 on each side.
            int left = state.getX() - 20;
            int top = state.getY() - 20;
            int right = state.getX() + state.getWidth() + 20;
            int bottom = state.getY() + state.getHeight() + 20;
            // The product of the distances to two opposite edges is <= 0 exactly when the
            // coordinate lies between them, edges included. Example: left = 80, right = 220, x =
            // 100 gives (-20) * 120 <= 0, so x is inside.
            if ((left - point.getX()) * (right - point.getX()) <= 0 && (top - point.getY()) * (bottom - point.getY()) <= 0)
                return false;
                
        }
        return true;
    }

    private boolean tooClose(int coor1, int coor2)
    {
        return Math.abs(coor1 - coor2) <= 20;
    }

}
