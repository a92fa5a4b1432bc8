@ParametersAreNonnullByDefault
package ru.weldalix.core.server.common;

import javax.annotation.ParametersAreNonnullByDefault;
