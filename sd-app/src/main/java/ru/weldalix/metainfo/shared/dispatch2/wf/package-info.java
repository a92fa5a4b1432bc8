/**
 * Every parameter in this package is non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared.dispatch2.wf;

import javax.annotation.ParametersAreNonnullByDefault;
