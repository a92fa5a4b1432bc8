/**
 * Treats method parameters in this package as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import javax.annotation.ParametersAreNonnullByDefault;
