/**
 * Makes method parameters in the package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation;

import javax.annotation.ParametersAreNonnullByDefault;
