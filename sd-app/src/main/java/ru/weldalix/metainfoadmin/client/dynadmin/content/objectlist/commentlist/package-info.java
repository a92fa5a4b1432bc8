/**
 * Makes every method parameter in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.commentlist;

import javax.annotation.ParametersAreNonnullByDefault;
