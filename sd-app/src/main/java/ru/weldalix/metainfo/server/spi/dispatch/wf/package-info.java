@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import javax.annotation.ParametersAreNonnullByDefault;
