/**
 * Method parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.scheme;

import javax.annotation.ParametersAreNonnullByDefault;
