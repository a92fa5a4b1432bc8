/**
 * Treats parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.predicates;

import javax.annotation.ParametersAreNonnullByDefault;
