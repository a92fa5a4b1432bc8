/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.oauth2.filter;

import javax.annotation.ParametersAreNonnullByDefault;
