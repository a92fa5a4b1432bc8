/**
 * Treats every method parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.wf.graph.pathfinding.connections;

import javax.annotation.ParametersAreNonnullByDefault;
