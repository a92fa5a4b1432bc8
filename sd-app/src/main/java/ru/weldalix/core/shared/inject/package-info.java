/**
 * Makes method parameters in the package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.inject;

import javax.annotation.ParametersAreNonnullByDefault;
