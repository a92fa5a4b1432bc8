/*
 * Connection factory for the left edge: the point sits at the middle of the state's left side, and
 * its ray starts one grid cell further left.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.core.shared.phantomtypes.direction.Left;
import ru.weldalix.core.shared.phantomtypes.io.IODirection;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

public class StateConnectionFactoryLeftImpl<IOD extends IODirection> extends StateConnectionFactoryImpl<Left, IOD>
{
    @Override
    public ConnectionPoint createConnectionPoint(VertexModel state)
    {
        int x = state.getX();
        int y = state.getY() + (state.getHeight() / 2);
        return ConnectionPoint.create(x, y, "l");
    }

    @Override
    protected GraphRay createGraphRay(ConnectionPoint point)
    {
        //перевод в координаты сетки со сдвигом наружу от края состояния
        int x = ((point.getX() + 5) / 10) - 1;
        int y = point.getY() / 10;
        return new GraphRay(x, y, connectionDirection);
    }

}
