@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.columns;

import javax.annotation.ParametersAreNonnullByDefault;
