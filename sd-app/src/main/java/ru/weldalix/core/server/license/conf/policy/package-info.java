/**
 * Конфигурация политики лицензирования (файлы *licensingPolicy.xml)
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.license.conf.policy;

import javax.annotation.ParametersAreNonnullByDefault;
