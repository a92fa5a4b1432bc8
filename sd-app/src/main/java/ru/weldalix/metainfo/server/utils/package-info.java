/**
 * Parameters in this package are treated as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.utils;

import javax.annotation.ParametersAreNonnullByDefault;
