/**
 * Makes every parameter in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles.form;

import javax.annotation.ParametersAreNonnullByDefault;
