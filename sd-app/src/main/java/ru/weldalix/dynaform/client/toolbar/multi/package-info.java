/**
 * Makes non-null the default for all parameters in this package.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.toolbar.multi;

import javax.annotation.ParametersAreNonnullByDefault;
