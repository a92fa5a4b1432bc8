/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.logrecord;

import javax.annotation.ParametersAreNonnullByDefault;
