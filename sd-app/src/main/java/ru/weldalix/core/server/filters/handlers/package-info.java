/**
 * Parameters throughout this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.filters.handlers;

import javax.annotation.ParametersAreNonnullByDefault;
