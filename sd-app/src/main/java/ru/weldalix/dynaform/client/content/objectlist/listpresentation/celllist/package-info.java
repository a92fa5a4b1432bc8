/**
 * Treats every method parameter in this package as non-null unless marked otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.dynaform.client.content.objectlist.listpresentation.celllist;

import javax.annotation.ParametersAreNonnullByDefault;
