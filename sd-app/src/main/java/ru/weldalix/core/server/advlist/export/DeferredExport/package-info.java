/**
 * Parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.advlist.export.DeferredExport;

import javax.annotation.ParametersAreNonnullByDefault;
