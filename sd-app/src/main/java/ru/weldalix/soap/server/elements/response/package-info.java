/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.soap.server.elements.response;

import javax.annotation.ParametersAreNonnullByDefault;
