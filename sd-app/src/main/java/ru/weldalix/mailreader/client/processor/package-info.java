/**
 * Treats every parameter in this package as non-null unless it is annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.mailreader.client.processor;

import javax.annotation.ParametersAreNonnullByDefault;
