/**
 * Every method parameter in this package is treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.jaxb.adapters;

import javax.annotation.ParametersAreNonnullByDefault;
