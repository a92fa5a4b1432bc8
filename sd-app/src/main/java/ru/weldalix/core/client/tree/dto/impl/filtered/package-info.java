/**
 * Parameters in the filtered package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto.impl.filtered;

import javax.annotation.ParametersAreNonnullByDefault;
