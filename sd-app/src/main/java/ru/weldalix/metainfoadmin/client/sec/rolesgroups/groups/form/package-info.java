/**
 * Makes method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups.form;

import javax.annotation.ParametersAreNonnullByDefault;
