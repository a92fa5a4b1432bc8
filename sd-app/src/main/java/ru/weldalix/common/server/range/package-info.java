/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.common.server.range;

import javax.annotation.ParametersAreNonnullByDefault;
