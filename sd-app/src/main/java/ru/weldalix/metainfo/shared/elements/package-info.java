/**
 * Every parameter in this package is non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.elements;

import javax.annotation.ParametersAreNonnullByDefault;
