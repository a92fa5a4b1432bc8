/**
 * Treats each parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.configuration.annotations;

import javax.annotation.ParametersAreNonnullByDefault;
