/**
 * Makes method parameters across this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.editgrid;

import javax.annotation.ParametersAreNonnullByDefault;
