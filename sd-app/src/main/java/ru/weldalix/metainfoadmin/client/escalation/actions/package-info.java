/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.actions;

import javax.annotation.ParametersAreNonnullByDefault;
