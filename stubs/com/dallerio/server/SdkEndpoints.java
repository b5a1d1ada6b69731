/*
 * Part of the publisher's server stand-in (see PublisherServer): not written yet.
 */
package com.dallerio.server;

final class SdkEndpoints {

	static void register(PublisherServer server) {
	}
}
