/**
 * Treats every parameter in this package as non-null unless it is annotated otherwise, as the
 * Nullable parameters in SecGinjector are.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.sec;

import javax.annotation.ParametersAreNonnullByDefault;
