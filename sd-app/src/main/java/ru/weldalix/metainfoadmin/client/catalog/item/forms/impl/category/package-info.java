/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.category;

import javax.annotation.ParametersAreNonnullByDefault;
