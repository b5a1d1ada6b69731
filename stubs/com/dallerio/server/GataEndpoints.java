/*
 * Part of the publisher's server stand-in (see PublisherServer): not written yet.
 */
package com.dallerio.server;

final class GataEndpoints {

	static void register(PublisherServer server) {
	}
}
