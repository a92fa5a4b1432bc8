/**
 * Treats parameters in this creator package as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator;

import javax.annotation.ParametersAreNonnullByDefault;
