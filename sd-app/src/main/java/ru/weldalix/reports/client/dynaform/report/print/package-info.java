/**
 * Parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform.report.print;

import javax.annotation.ParametersAreNonnullByDefault;
