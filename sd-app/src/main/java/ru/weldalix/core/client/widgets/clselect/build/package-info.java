@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.clselect.build;

import javax.annotation.ParametersAreNonnullByDefault;
