@ParametersAreNonnullByDefault
package ru.weldalix.core.server.scheduler;

import javax.annotation.ParametersAreNonnullByDefault;
