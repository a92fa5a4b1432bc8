@ParametersAreNonnullByDefault
package ru.weldalix.core.server.bo.servicecall;

import javax.annotation.ParametersAreNonnullByDefault;
