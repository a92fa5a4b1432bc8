/**
 * Parameters of this package are non-null unless marked Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.metastorage.impl.userinfo;

import javax.annotation.ParametersAreNonnullByDefault;
