/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props;

import javax.annotation.ParametersAreNonnullByDefault;
