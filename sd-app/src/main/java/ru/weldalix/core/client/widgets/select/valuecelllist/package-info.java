/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.select.valuecelllist;

import javax.annotation.ParametersAreNonnullByDefault;
