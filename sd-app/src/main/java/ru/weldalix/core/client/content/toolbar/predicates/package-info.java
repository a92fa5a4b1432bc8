/**
 * All parameters in this package, such as predicate inputs, are non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.content.toolbar.predicates;

import javax.annotation.ParametersAreNonnullByDefault;
