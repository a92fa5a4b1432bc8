/**
 * Marks every method parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.saml2.session;

import javax.annotation.ParametersAreNonnullByDefault;
