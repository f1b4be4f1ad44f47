/*
 * Endpoint addresses for the live-broadcast module's POST requests, both on the test host.
 */
package com.example.module.live;

public interface Constants {
    String CHECKCANWATCHBYLIVEID = "http://test10.learning-platform.example/api/AppLiveTelecast/CheckCanWatchByLiveId";
    String GETWEBINARLIST = "http://test10.learning-platform.example/api/AppLiveTelecast/GetWebInarList";
}
