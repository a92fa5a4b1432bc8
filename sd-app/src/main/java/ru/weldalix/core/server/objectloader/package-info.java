/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.objectloader;

import javax.annotation.ParametersAreNonnullByDefault;
