/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.columns;

import javax.annotation.ParametersAreNonnullByDefault;
