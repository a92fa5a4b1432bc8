@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.store;

import javax.annotation.ParametersAreNonnullByDefault;
