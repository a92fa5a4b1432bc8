/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.cluster.logger;

import javax.annotation.ParametersAreNonnullByDefault;
