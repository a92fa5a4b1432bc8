/**
 * Treats every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.timer.commands;

import javax.annotation.ParametersAreNonnullByDefault;
