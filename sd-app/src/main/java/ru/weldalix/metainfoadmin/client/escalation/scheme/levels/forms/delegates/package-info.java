/**
 * Method parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms.delegates;

import javax.annotation.ParametersAreNonnullByDefault;
