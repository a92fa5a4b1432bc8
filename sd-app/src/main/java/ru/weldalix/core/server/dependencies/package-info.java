/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.dependencies;

import javax.annotation.ParametersAreNonnullByDefault;
