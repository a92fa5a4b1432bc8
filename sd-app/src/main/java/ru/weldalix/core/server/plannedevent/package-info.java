/**
 * Every parameter in this package is treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.plannedevent;

import javax.annotation.ParametersAreNonnullByDefault;
