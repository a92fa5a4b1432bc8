/**
 * Treats parameters in the package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.dynaform.list;

import javax.annotation.ParametersAreNonnullByDefault;
