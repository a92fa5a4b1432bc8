/**
 * Every parameter in this package is non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.elements.impl;

import javax.annotation.ParametersAreNonnullByDefault;
