/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.filters.handlers.restrictions;

import javax.annotation.ParametersAreNonnullByDefault;
