/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform.report.instance.buttons;

import javax.annotation.ParametersAreNonnullByDefault;
