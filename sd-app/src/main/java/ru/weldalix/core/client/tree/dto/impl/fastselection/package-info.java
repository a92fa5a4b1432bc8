/**
 * Parameters in the fast-selection package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto.impl.fastselection;

import javax.annotation.ParametersAreNonnullByDefault;
