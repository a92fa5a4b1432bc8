@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.properties.container.factory;

import javax.annotation.ParametersAreNonnullByDefault;
