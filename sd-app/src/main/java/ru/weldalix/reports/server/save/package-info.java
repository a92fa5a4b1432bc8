/**
 * Every parameter in this package is non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server.save;

import javax.annotation.ParametersAreNonnullByDefault;
