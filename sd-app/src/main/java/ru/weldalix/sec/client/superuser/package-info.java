/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.sec.client.superuser;

import javax.annotation.ParametersAreNonnullByDefault;
