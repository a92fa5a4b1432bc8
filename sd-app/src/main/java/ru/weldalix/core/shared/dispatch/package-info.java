@ParametersAreNonnullByDefault
package ru.weldalix.core.shared.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
