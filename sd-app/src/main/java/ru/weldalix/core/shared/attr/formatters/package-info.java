/**
 * Parameters in this package are non-null unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.attr.formatters;

import javax.annotation.ParametersAreNonnullByDefault;
