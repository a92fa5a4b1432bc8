/**
 * Parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.common.server.config;

import javax.annotation.ParametersAreNonnullByDefault;
