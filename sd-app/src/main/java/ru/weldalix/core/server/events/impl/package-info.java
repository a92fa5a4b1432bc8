/**
 * Treats every parameter in this package as non-null unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.events.impl;

import javax.annotation.ParametersAreNonnullByDefault;
