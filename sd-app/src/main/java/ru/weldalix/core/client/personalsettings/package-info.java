@ParametersAreNonnullByDefault
package ru.weldalix.core.client.personalsettings;

import javax.annotation.ParametersAreNonnullByDefault;
