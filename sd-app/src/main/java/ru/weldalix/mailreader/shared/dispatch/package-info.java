/**
 * Every method parameter in this package is treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.shared.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
