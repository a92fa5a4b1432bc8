/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.content.toolbar.display.factories;

import javax.annotation.ParametersAreNonnullByDefault;
