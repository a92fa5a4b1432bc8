/**
 * Parameters of methods in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.timer.forms.creator;

import javax.annotation.ParametersAreNonnullByDefault;
