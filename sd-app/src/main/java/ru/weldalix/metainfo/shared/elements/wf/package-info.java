/**
 * Marks every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.elements.wf;

import javax.annotation.ParametersAreNonnullByDefault;
