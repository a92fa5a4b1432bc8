/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.navtree.favorite;

import javax.annotation.ParametersAreNonnullByDefault;
