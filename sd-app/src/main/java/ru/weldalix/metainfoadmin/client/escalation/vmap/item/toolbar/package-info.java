/**
 * Makes method and constructor parameters in the package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.toolbar;

import javax.annotation.ParametersAreNonnullByDefault;
