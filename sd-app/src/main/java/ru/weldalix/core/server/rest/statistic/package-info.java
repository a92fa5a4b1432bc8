/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.rest.statistic;

import javax.annotation.ParametersAreNonnullByDefault;
