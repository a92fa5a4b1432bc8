@ParametersAreNonnullByDefault
package ru.weldalix.core.server.mapper;

import javax.annotation.ParametersAreNonnullByDefault;
