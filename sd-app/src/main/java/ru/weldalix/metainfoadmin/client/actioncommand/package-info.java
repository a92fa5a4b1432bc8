/**
 * Applies non-null-by-default to parameters across this package.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.actioncommand;

import javax.annotation.ParametersAreNonnullByDefault;
