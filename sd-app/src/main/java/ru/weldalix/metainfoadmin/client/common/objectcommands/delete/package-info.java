/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

import javax.annotation.ParametersAreNonnullByDefault;
