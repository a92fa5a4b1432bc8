/**
 * Marks every parameter in this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.client.receiver;

import javax.annotation.ParametersAreNonnullByDefault;
