/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.gui.search;

import javax.annotation.ParametersAreNonnullByDefault;
