/**
 * Treats every parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.encryption;

import javax.annotation.ParametersAreNonnullByDefault;
