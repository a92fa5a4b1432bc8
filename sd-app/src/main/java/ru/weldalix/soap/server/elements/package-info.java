/**
 * Parameters of types in this package are treated as non-null unless they are annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.soap.server.elements;

import javax.annotation.ParametersAreNonnullByDefault;
