/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server.jms;

import javax.annotation.ParametersAreNonnullByDefault;
