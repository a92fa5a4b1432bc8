/**
 * Declares, through JSR-305, that parameters in this package are non-null unless annotated
 * otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.gin.adapter;

import javax.annotation.ParametersAreNonnullByDefault;
