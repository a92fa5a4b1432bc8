@ParametersAreNonnullByDefault
package ru.weldalix.core.client.forms;

import javax.annotation.ParametersAreNonnullByDefault;
