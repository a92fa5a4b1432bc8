/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.navtree.metainfo;

import javax.annotation.ParametersAreNonnullByDefault;
