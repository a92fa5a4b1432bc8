/**
 * Parameters of this package's methods count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.content.sccase.agrserv;

import javax.annotation.ParametersAreNonnullByDefault;
