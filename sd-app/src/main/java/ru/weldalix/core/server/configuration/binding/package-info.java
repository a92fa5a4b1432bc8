@ParametersAreNonnullByDefault
package ru.weldalix.core.server.configuration.binding;

import javax.annotation.ParametersAreNonnullByDefault;
