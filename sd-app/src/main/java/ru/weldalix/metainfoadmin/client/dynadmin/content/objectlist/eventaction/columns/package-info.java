/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import javax.annotation.ParametersAreNonnullByDefault;
