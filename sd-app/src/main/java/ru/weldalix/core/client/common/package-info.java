@ParametersAreNonnullByDefault
package ru.weldalix.core.client.common;

import javax.annotation.ParametersAreNonnullByDefault;
