@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.licensing.policy;

import javax.annotation.ParametersAreNonnullByDefault;
