@ParametersAreNonnullByDefault
package ru.weldalix.core.server.possblevalues;

import javax.annotation.ParametersAreNonnullByDefault;
