/*
 * Declares distribution-channel queries returning strings, quit-game handling with a debug status
 * setter, and more-games and URL helpers.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceChannel {
    String checkQuitGameStatus();

    int createRequestQuitGame();

    void debugSetQuitGameStatus(String status);

    String getChannelName();

    String getChannelUrl(String key);

    String getChannelUserID();

    boolean hasMoreGames();

    void openChannelUrl(String url);

    boolean shouldHideQuitPrompt();

    void showMoreGames();
}
