/**
 * Treats method parameters in this package as non-null unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server.settings;

import javax.annotation.ParametersAreNonnullByDefault;
