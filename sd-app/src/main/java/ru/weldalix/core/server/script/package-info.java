@ParametersAreNonnullByDefault
package ru.weldalix.core.server.script;

import javax.annotation.ParametersAreNonnullByDefault;
