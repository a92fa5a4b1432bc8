/**
 * Parameters in this package are non-null unless they are marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.wf.graph.transition;

import javax.annotation.ParametersAreNonnullByDefault;
