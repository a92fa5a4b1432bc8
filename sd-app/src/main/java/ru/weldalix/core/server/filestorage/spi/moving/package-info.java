@ParametersAreNonnullByDefault
package ru.weldalix.core.server.filestorage.spi.moving;

import javax.annotation.ParametersAreNonnullByDefault;
