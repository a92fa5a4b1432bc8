/**
 * Parameters in this package are treated as non-null unless they are annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.vmap;

import javax.annotation.ParametersAreNonnullByDefault;
