/**
 * Exception package parameters default to non-null unless annotated.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.saml2.exception;

import javax.annotation.ParametersAreNonnullByDefault;
