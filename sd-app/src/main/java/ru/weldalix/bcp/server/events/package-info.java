/**
 * Treats every parameter in this package as non-null by default for JSR-305 aware tools.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.bcp.server.events;

import javax.annotation.ParametersAreNonnullByDefault;
