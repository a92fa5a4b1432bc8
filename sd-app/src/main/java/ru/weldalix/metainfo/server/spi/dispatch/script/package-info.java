@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.dispatch.script;

import javax.annotation.ParametersAreNonnullByDefault;
