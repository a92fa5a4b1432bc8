/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.upload;

import javax.annotation.ParametersAreNonnullByDefault;
