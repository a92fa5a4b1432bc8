/**
 * Treats every parameter in the columns package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform.template.columns;

import javax.annotation.ParametersAreNonnullByDefault;
