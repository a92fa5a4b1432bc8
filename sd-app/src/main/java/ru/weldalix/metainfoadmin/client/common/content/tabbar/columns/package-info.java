/**
 * Treats parameters in this package as non-null unless they are annotated otherwise, as with
 * Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.common.content.tabbar.columns;

import javax.annotation.ParametersAreNonnullByDefault;
