@ParametersAreNonnullByDefault
package ru.weldalix.core.server.catalog.valuemap;

import javax.annotation.ParametersAreNonnullByDefault;
