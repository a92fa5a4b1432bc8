/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.server.dispatch;

import javax.annotation.ParametersAreNonnullByDefault;
