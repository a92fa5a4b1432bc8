/**
 * Declares method parameters in this package non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.console.log.entry;

import javax.annotation.ParametersAreNonnullByDefault;
