/**
 * Treats method parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.reports.server.script;

import javax.annotation.ParametersAreNonnullByDefault;
