/**
 * Parameters in the metadata package default to non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.saml2.configuration.metadata;

import javax.annotation.ParametersAreNonnullByDefault;
