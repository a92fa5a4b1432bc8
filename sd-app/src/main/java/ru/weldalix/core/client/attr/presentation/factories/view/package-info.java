/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.attr.presentation.factories.view;

import javax.annotation.ParametersAreNonnullByDefault;
