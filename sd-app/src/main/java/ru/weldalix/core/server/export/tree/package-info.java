/**
 * Parameters in this package default to non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.export.tree;

import javax.annotation.ParametersAreNonnullByDefault;
