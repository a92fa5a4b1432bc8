/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.server.processor;

import javax.annotation.ParametersAreNonnullByDefault;
