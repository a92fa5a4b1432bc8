/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.personalsettings;

import javax.annotation.ParametersAreNonnullByDefault;
