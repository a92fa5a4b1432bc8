/**
 * Treats parameters in the commands package as non-null unless annotated otherwise, as with
 * Nullable.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import javax.annotation.ParametersAreNonnullByDefault;
