/**
 * Treats every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider;

import javax.annotation.ParametersAreNonnullByDefault;
