/**
 * Treats method parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.shared.advlist.filtration;

import javax.annotation.ParametersAreNonnullByDefault;
