@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.properties.container;

import javax.annotation.ParametersAreNonnullByDefault;
