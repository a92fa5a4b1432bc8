/**
 * Marks parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.client.metainfoadmin.tmpls;

import javax.annotation.ParametersAreNonnullByDefault;
