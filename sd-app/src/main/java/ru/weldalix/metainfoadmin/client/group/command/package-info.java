/**
 * Parameters in this package are non-null unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.group.command;

import javax.annotation.ParametersAreNonnullByDefault;
