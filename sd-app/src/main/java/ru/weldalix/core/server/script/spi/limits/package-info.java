@ParametersAreNonnullByDefault
package ru.weldalix.core.server.script.spi.limits;

import javax.annotation.ParametersAreNonnullByDefault;
