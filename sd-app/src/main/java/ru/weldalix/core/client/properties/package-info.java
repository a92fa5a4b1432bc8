@ParametersAreNonnullByDefault
package ru.weldalix.core.client.properties;

import javax.annotation.ParametersAreNonnullByDefault;
