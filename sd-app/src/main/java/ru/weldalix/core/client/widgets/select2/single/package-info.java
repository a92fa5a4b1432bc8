/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.select2.single;

import javax.annotation.ParametersAreNonnullByDefault;
