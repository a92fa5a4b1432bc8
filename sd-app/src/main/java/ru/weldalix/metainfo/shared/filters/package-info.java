/**
 * Parameters in this package are non-null unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.filters;

import javax.annotation.ParametersAreNonnullByDefault;
