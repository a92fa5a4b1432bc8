/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.migration.server.initializers;

import javax.annotation.ParametersAreNonnullByDefault;
