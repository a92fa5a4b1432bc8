/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.server.processor.scripted;

import javax.annotation.ParametersAreNonnullByDefault;
