/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.interfaze.navigation;

import javax.annotation.ParametersAreNonnullByDefault;
