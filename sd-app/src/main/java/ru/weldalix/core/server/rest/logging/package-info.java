/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.rest.logging;

import javax.annotation.ParametersAreNonnullByDefault;
