/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.cell;

import javax.annotation.ParametersAreNonnullByDefault;
