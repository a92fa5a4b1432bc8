/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.dtotree.datasource;

import javax.annotation.ParametersAreNonnullByDefault;
