/**
 * Parameters throughout this package default to non-null.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server;

import javax.annotation.ParametersAreNonnullByDefault;
