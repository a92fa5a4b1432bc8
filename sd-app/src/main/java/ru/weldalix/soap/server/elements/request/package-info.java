/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.soap.server.elements.request;

import javax.annotation.ParametersAreNonnullByDefault;
