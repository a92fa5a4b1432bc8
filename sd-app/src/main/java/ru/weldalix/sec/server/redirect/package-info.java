/**
 * Parameters in the redirect package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.server.redirect;

import javax.annotation.ParametersAreNonnullByDefault;
