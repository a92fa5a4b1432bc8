/**
 * Method parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.common.content;

import javax.annotation.ParametersAreNonnullByDefault;

// аннотации Nonnull по умолчанию для всех параметров методов
