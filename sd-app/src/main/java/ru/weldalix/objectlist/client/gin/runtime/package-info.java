/**
 * Treats each method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.gin.runtime;

import javax.annotation.ParametersAreNonnullByDefault;
