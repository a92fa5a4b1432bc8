/**
 * Parameters in this package are treated as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.forms;

import javax.annotation.ParametersAreNonnullByDefault;
