/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.server.script;

import javax.annotation.ParametersAreNonnullByDefault;
