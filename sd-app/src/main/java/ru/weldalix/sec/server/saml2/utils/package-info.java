/**
 * Marks each parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.saml2.utils;

import javax.annotation.ParametersAreNonnullByDefault;
