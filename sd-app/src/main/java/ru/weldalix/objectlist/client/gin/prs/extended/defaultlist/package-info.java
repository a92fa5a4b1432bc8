/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.gin.prs.extended.defaultlist;

import javax.annotation.ParametersAreNonnullByDefault;
