/**
 * Marks every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.console.log.settings;

import javax.annotation.ParametersAreNonnullByDefault;
