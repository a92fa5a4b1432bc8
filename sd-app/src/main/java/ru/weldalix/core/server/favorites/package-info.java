/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.favorites;

import javax.annotation.ParametersAreNonnullByDefault;
