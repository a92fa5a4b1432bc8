/*
 * Supplies the fixed value 1 as the Out variant of StateConnectionDispProvider.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import ru.weldalix.core.shared.phantomtypes.io.Out;

/**
 * Смещение для исходящих соединений.
 */
public class StateConnectionDispProviderOutImpl implements StateConnectionDispProvider<Out>
{

    @Override
    public Integer get()
    {
        return 1;
    }
}
