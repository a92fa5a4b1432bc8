/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform.report.instance;

import javax.annotation.ParametersAreNonnullByDefault;
