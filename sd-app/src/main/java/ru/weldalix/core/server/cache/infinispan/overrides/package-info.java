/**
 * Method parameters in this package are non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.cache.infinispan.overrides;

import javax.annotation.ParametersAreNonnullByDefault;
