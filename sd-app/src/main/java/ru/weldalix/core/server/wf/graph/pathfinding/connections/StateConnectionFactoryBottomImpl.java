/*
 * Connection factory for the bottom edge: the point sits at the middle of the state's bottom edge,
 * and its ray starts one grid cell below that.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.core.shared.phantomtypes.direction.Bottom;
import ru.weldalix.core.shared.phantomtypes.io.IODirection;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

public class StateConnectionFactoryBottomImpl<IOD extends IODirection> extends StateConnectionFactoryImpl<Bottom, IOD>
{
    @Override
    public ConnectionPoint createConnectionPoint(VertexModel state)
    {
        int x = state.getX() + (state.getWidth() / 2);
        int y = state.getY() + state.getHeight();
        return ConnectionPoint.create(x, y, "b");
    }

    @Override
    protected GraphRay createGraphRay(ConnectionPoint point)
    {
        int x = point.getX() / 10;
        // Y is rounded to the nearest cell and then moved one cell down, so y 83 gives (88/10)+1 =
        // 9; x is only truncated.
        int y = ((point.getY() + 5) / 10) + 1;
        return new GraphRay(x, y, connectionDirection);
    }

}
