/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.wf.graph.connection;

import javax.annotation.ParametersAreNonnullByDefault;
