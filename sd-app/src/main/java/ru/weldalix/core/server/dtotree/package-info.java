/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.dtotree;

import javax.annotation.ParametersAreNonnullByDefault;
