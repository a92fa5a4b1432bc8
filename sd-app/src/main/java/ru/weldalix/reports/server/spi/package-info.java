/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server.spi;

import javax.annotation.ParametersAreNonnullByDefault;
