/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.single.changeassoc;

import javax.annotation.ParametersAreNonnullByDefault;
