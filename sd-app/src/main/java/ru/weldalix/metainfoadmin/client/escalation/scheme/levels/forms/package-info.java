/**
 * Every method and constructor parameter in this package is treated as non-null unless it is
 * marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import javax.annotation.ParametersAreNonnullByDefault;
