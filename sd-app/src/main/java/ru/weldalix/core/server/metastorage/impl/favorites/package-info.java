/**
 * Marks method parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.metastorage.impl.favorites;

import javax.annotation.ParametersAreNonnullByDefault;
