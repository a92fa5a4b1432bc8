/**
 * Treats method parameters in this package as non-null unless they are marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.util.log;

import javax.annotation.ParametersAreNonnullByDefault;
