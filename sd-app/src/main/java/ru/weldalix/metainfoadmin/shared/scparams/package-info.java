/**
 * Parameters in this package are treated as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.shared.scparams;

import javax.annotation.ParametersAreNonnullByDefault;
