@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.clselect.cell;

import javax.annotation.ParametersAreNonnullByDefault;
