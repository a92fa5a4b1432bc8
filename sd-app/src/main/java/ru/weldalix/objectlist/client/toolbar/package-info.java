/**
 * Parameters in this toolbar package default to non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.toolbar;

import javax.annotation.ParametersAreNonnullByDefault;
