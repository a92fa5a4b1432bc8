/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.selection;

import javax.annotation.ParametersAreNonnullByDefault;
