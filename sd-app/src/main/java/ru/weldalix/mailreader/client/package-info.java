/**
 * Marks method parameters in this package as non-null by default for JSR-305 aware tools.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.client;

import javax.annotation.ParametersAreNonnullByDefault;
