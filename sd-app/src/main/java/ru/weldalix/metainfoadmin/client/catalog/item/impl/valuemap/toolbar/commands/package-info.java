/**
 * Treats method parameters in the commands package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands;

import javax.annotation.ParametersAreNonnullByDefault;
