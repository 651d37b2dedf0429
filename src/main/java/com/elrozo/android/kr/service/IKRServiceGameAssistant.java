/*
 * Declares no-argument show and hide calls for a game assistant.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceGameAssistant {
    void hideGameAssistant();

    void showGameAssistant();
}
