/**
 * Makes every parameter in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.celllist.commentlist;

import javax.annotation.ParametersAreNonnullByDefault;
