/**
 * Treats every parameter in this package as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import javax.annotation.ParametersAreNonnullByDefault;
