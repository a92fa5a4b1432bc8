/**
 * Treats every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.server.relations;

import javax.annotation.ParametersAreNonnullByDefault;
