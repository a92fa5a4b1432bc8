/**
 * Marks method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.settings;

import javax.annotation.ParametersAreNonnullByDefault;
