/**
 * Makes parameters in this package non-null by default, per JSR-305.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.shared.advlist;

import javax.annotation.ParametersAreNonnullByDefault;
