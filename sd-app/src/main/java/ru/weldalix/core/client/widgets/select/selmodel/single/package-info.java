/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.select.selmodel.single;

import javax.annotation.ParametersAreNonnullByDefault;
