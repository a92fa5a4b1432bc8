/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.wf.graph.graph;

import javax.annotation.ParametersAreNonnullByDefault;
