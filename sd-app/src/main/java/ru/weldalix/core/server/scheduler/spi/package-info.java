@ParametersAreNonnullByDefault
package ru.weldalix.core.server.scheduler.spi;

import javax.annotation.ParametersAreNonnullByDefault;
