@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.timer.definition;

import javax.annotation.ParametersAreNonnullByDefault;
