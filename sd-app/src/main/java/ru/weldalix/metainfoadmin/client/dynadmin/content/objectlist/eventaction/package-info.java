/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction;

import javax.annotation.ParametersAreNonnullByDefault;
