/**
 * Parameters in this package are treated as non-null unless they are annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.extended.advlist;

import javax.annotation.ParametersAreNonnullByDefault;
