/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.personalsettings.locales;

import javax.annotation.ParametersAreNonnullByDefault;
