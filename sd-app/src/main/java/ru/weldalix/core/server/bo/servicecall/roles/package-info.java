@ParametersAreNonnullByDefault
package ru.weldalix.core.server.bo.servicecall.roles;

import javax.annotation.ParametersAreNonnullByDefault;
