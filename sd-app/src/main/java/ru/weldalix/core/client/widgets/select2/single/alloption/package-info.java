/**
 * Marks every method parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.select2.single.alloption;

import javax.annotation.ParametersAreNonnullByDefault;
