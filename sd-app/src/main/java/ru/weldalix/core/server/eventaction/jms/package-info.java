@ParametersAreNonnullByDefault
package ru.weldalix.core.server.eventaction.jms;

import javax.annotation.ParametersAreNonnullByDefault;
