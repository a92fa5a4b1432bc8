/**
 * Marks method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.navigationsettings.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
