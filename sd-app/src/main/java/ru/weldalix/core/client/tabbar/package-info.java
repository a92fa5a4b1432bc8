@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tabbar;

import javax.annotation.ParametersAreNonnullByDefault;
