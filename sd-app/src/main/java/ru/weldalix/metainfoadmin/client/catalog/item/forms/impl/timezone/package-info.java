/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import javax.annotation.ParametersAreNonnullByDefault;
