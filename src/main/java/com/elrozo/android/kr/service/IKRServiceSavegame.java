package com.elrozo.android.kr.service;

/**
 * Slots are int-indexed; push also carries the slot's name, progress and an overwrite flag.
 */
public interface IKRServiceSavegame {
    int createRequestDeleteSlot(int slot);

    int createRequestPushSlot(int slot, String name, int progress, String data, boolean overwrite);

    int createRequestSyncSlots(int[] progress);

    String getCachedSlot(int slot);

    String getCloudIdentity();
}
