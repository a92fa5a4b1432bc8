@ParametersAreNonnullByDefault
package ru.weldalix.objectlist.client.extended.advlist.tempsettings;

import javax.annotation.ParametersAreNonnullByDefault;
