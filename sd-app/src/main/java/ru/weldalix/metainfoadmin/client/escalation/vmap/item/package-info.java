/**
 * Makes method parameters in the escalation value-map item package non-null by default under
 * JSR-305.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.vmap.item;

import javax.annotation.ParametersAreNonnullByDefault;
