/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo;

import javax.annotation.ParametersAreNonnullByDefault;
