@ParametersAreNonnullByDefault
package ru.weldalix.core.server.cache.infinispan;

import javax.annotation.ParametersAreNonnullByDefault;
