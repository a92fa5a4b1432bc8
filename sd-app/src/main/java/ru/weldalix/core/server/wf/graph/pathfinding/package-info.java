/**
 * Marks every method parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.wf.graph.pathfinding;

import javax.annotation.ParametersAreNonnullByDefault;
