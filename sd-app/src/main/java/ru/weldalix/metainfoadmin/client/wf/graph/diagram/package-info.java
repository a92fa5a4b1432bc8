/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.wf.graph.diagram;

import javax.annotation.ParametersAreNonnullByDefault;
