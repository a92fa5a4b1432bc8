/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.command.servicetime;

import javax.annotation.ParametersAreNonnullByDefault;
