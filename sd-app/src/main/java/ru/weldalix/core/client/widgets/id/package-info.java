/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.id;

import javax.annotation.ParametersAreNonnullByDefault;
