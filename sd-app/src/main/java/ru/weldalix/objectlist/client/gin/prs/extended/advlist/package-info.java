/**
 * Parameters declared in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.gin.prs.extended.advlist;

import javax.annotation.ParametersAreNonnullByDefault;
