/**
 * Every method parameter in this package is treated as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.help.script;

import javax.annotation.ParametersAreNonnullByDefault;
