package com.pridalio.stubs.gameplatform;

/**
 * Stand-in part: answers one kind of game platform API request (one productId/apiId pair).
 * Register with {@link GamePlatformServer#registerHandler(String, String, RequestHandler)}.
 * Runs on the server's socket threads, so implementations must be thread-safe.
 */
@FunctionalInterface
public interface RequestHandler {
    PlatformResponse handle(PlatformRequest request);
}
