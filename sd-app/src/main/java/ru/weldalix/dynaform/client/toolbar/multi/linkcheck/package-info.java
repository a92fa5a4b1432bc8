/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import javax.annotation.ParametersAreNonnullByDefault;
