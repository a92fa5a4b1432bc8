/**
 * пакет содержит функционал работы с отдельным блоком из вью графика работы каталогов
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime;

import javax.annotation.ParametersAreNonnullByDefault;
