/**
 * Treats every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.pageinfo;

import javax.annotation.ParametersAreNonnullByDefault;
