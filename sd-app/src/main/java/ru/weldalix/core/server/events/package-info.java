@ParametersAreNonnullByDefault
package ru.weldalix.core.server.events;

import javax.annotation.ParametersAreNonnullByDefault;
