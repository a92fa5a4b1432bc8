/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.wf.graph.content;

import javax.annotation.ParametersAreNonnullByDefault;
