@ParametersAreNonnullByDefault
package ru.weldalix.core.client.styles;

import javax.annotation.ParametersAreNonnullByDefault;
