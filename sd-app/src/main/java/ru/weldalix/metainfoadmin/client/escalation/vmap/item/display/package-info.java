/**
 * Every method parameter in this package is treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.display;

import javax.annotation.ParametersAreNonnullByDefault;
