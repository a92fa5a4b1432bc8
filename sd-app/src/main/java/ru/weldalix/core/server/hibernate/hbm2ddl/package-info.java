@ParametersAreNonnullByDefault
package ru.weldalix.core.server.hibernate.hbm2ddl;

import javax.annotation.ParametersAreNonnullByDefault;
