/*
 * Connection factory for the top edge: the point sits at the middle of the state's top edge, and
 * its ray starts one grid cell above it.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.core.shared.phantomtypes.direction.Top;
import ru.weldalix.core.shared.phantomtypes.io.IODirection;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

public class StateConnectionFactoryTopImpl<IOD extends IODirection> extends StateConnectionFactoryImpl<Top, IOD>
{
    @Override
    public ConnectionPoint createConnectionPoint(VertexModel state)
    {
        int x = state.getX() + (state.getWidth() / 2);
        int y = state.getY();
        return ConnectionPoint.create(x, y, "t");
    }

    @Override
    protected GraphRay createGraphRay(ConnectionPoint point)
    {
        //перевод в координаты сетки со сдвигом наружу от края состояния
        int x = point.getX() / 10;
        // Example: y 40 gives (45/10)-1 = 3, one cell above the edge.
        int y = ((point.getY() + 5) / 10) - 1;
        return new GraphRay(x, y, connectionDirection);
    }

}
