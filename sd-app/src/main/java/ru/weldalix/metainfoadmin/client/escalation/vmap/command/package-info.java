/**
 * Makes method parameters in the escalation value-map command package non-null by default under
 * JSR-305.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.vmap.command;

import javax.annotation.ParametersAreNonnullByDefault;
