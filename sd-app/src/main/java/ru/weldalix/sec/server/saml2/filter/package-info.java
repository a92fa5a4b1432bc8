/**
 * Marks every method parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.saml2.filter;

import javax.annotation.ParametersAreNonnullByDefault;
