/**
 * Method parameters in this package are non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.grid;

import javax.annotation.ParametersAreNonnullByDefault;
