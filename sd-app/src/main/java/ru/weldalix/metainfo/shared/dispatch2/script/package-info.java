/**
 * Makes parameters in this package non-null by default for annotation-aware tools.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.dispatch2.script;

import javax.annotation.ParametersAreNonnullByDefault;
