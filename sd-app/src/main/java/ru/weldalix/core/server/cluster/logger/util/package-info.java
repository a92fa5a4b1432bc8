/**
 * Makes non-null the default assumption for method parameters throughout this package.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.cluster.logger.util;

import javax.annotation.ParametersAreNonnullByDefault;
