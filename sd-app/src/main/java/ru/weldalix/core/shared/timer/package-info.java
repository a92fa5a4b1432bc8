/**
 * Parameters in this package count as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.timer;

import javax.annotation.ParametersAreNonnullByDefault;
