/*
 * Integer provider marker typed by IO direction, so the In and Out implementations are distinct
 * types.
 */
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import javax.inject.Provider;

import ru.weldalix.core.shared.phantomtypes.io.IODirection;

public interface StateConnectionDispProvider<IOD extends IODirection> extends Provider<Integer>
{
}
