/**
 * Parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.common.server.domains;

import javax.annotation.ParametersAreNonnullByDefault;
