/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.common.server.utils;

import javax.annotation.ParametersAreNonnullByDefault;
