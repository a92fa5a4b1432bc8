@ParametersAreNonnullByDefault
package ru.weldalix.core.client.mvp;

import javax.annotation.ParametersAreNonnullByDefault;
