/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.tree.dto;

import javax.annotation.ParametersAreNonnullByDefault;
