/**
 * Method parameters in this package default to non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels;

import javax.annotation.ParametersAreNonnullByDefault;
