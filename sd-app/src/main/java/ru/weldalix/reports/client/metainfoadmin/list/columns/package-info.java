/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.metainfoadmin.list.columns;

import javax.annotation.ParametersAreNonnullByDefault;
