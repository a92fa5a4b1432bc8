/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.impact;

import javax.annotation.ParametersAreNonnullByDefault;
