/**
 * Treats all method parameters in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.favorites.command;

import javax.annotation.ParametersAreNonnullByDefault;
