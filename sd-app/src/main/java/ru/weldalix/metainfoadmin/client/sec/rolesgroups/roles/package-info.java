/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import javax.annotation.ParametersAreNonnullByDefault;
