/**
 * Parameters in this package default to non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.cache.session;

import javax.annotation.ParametersAreNonnullByDefault;
