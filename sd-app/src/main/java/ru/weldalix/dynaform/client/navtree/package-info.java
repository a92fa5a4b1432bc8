/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.navtree;

import javax.annotation.ParametersAreNonnullByDefault;
