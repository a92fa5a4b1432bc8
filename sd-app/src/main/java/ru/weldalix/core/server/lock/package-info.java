/**
 * Requires non-null parameters by default for every type in this package.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.lock;

import javax.annotation.ParametersAreNonnullByDefault;
