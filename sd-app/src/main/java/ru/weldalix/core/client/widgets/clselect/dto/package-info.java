/**
 * Общие компоненты для работы с атрибутами и объектами на клиенте для выбора.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.widgets.clselect.dto;

import javax.annotation.ParametersAreNonnullByDefault;
