/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.bo.permittedtyperelation;

import javax.annotation.ParametersAreNonnullByDefault;
