/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.shared.components.tablelist;

import javax.annotation.ParametersAreNonnullByDefault;
