/**
 * Treats method parameters in this server package as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server;

import javax.annotation.ParametersAreNonnullByDefault;
