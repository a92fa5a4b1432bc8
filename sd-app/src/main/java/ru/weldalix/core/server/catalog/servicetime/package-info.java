/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.catalog.servicetime;

import javax.annotation.ParametersAreNonnullByDefault;
