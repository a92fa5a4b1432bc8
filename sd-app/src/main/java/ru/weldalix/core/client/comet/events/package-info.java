/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.comet.events;

import javax.annotation.ParametersAreNonnullByDefault;
