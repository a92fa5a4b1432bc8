/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.server.script.modules;

import javax.annotation.ParametersAreNonnullByDefault;
