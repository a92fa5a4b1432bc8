@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.licensing;

import javax.annotation.ParametersAreNonnullByDefault;
