/**
 * Method and constructor parameters in this package count as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.console;

import javax.annotation.ParametersAreNonnullByDefault;
