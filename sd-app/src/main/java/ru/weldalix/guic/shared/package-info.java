/**
 * Parameters of methods in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.shared;

import javax.annotation.ParametersAreNonnullByDefault;
