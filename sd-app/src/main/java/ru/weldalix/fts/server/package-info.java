/**
 * 
 * Классы для работы с поиском
 * 
 */
@ParametersAreNonnullByDefault
package ru.weldalix.fts.server;

import javax.annotation.ParametersAreNonnullByDefault;
