/**
 * Makes parameters in this package non-null by default, through the JSR-305 annotation.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.mail.imageconvertor;

import javax.annotation.ParametersAreNonnullByDefault;
