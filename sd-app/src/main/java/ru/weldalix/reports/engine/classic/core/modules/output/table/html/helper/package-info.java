/**
 * Parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.engine.classic.core.modules.output.table.html.helper;

import javax.annotation.ParametersAreNonnullByDefault;
