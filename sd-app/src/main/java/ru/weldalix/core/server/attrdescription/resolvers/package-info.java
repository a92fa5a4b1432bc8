@ParametersAreNonnullByDefault
package ru.weldalix.core.server.attrdescription.resolvers;

import javax.annotation.ParametersAreNonnullByDefault;
