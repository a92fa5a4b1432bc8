@ParametersAreNonnullByDefault
package ru.weldalix.bcp.server.operations.context;

import javax.annotation.ParametersAreNonnullByDefault;
