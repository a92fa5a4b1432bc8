/**
 * Makes method parameters in this package non-null by default, unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.common;

import javax.annotation.ParametersAreNonnullByDefault;
