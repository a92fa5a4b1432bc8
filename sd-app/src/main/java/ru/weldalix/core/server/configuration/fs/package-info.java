@ParametersAreNonnullByDefault
package ru.weldalix.core.server.configuration.fs;

import javax.annotation.ParametersAreNonnullByDefault;
