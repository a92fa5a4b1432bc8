/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.factory;

import javax.annotation.ParametersAreNonnullByDefault;
