@ParametersAreNonnullByDefault
package ru.weldalix.core.server.cache;

import javax.annotation.ParametersAreNonnullByDefault;
