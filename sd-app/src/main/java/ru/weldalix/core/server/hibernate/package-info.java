/**
 * Treats every parameter in this package as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.server.hibernate;

import javax.annotation.ParametersAreNonnullByDefault;
