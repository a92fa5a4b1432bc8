/**
 * Модуль для хранения настроек
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.metastorage.impl.objectgraph;

import javax.annotation.ParametersAreNonnullByDefault;
