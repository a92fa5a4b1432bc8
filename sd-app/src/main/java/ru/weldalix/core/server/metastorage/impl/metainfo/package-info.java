@ParametersAreNonnullByDefault
package ru.weldalix.core.server.metastorage.impl.metainfo;

import javax.annotation.ParametersAreNonnullByDefault;
