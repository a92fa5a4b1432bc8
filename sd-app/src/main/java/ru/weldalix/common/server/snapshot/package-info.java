/**
 * Срезы (снимки) серверных объектов для передачи на клиент.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.common.server.snapshot;

import javax.annotation.ParametersAreNonnullByDefault;
