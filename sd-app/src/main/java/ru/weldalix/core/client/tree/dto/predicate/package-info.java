/**
 * Marks all parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto.predicate;

import javax.annotation.ParametersAreNonnullByDefault;
