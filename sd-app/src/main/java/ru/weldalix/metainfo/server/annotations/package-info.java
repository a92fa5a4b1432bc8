/**
 * Treats method parameters in this annotations package as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.annotations;

import javax.annotation.ParametersAreNonnullByDefault;
