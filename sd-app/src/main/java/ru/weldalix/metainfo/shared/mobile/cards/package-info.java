/**
 * Every parameter in this package is non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.mobile.cards;

import javax.annotation.ParametersAreNonnullByDefault;
