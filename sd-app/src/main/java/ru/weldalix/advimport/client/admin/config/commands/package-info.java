/**
 * Parameters in this package are non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.client.admin.config.commands;

import javax.annotation.ParametersAreNonnullByDefault;
