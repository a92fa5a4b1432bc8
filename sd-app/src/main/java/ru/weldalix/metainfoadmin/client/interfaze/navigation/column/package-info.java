/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.interfaze.navigation.column;

import javax.annotation.ParametersAreNonnullByDefault;
