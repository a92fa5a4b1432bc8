/**
 * All saml2 package parameters default to non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.saml2;

import javax.annotation.ParametersAreNonnullByDefault;
