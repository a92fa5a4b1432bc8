/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.dto;

import javax.annotation.ParametersAreNonnullByDefault;
