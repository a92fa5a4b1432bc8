/*
 * Supplies the fixed value 2 as the In variant of StateConnectionDispProvider.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import ru.weldalix.core.shared.phantomtypes.io.In;

/**
 * Смещение для входящих соединений.
 */
public class StateConnectionDispProviderInImpl implements StateConnectionDispProvider<In>
{

    @Override
    public Integer get()
    {
        return 2;
    }
}
