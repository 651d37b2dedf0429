package com.elrozo.android.kr.service;

/**
 * Slots are int-indexed; push also carries progress, a description and a force flag.
 */
public interface IKRServiceSavegame {
    int createRequestDeleteSlot(int slot);

    int createRequestPushSlot(int slot, String data, int progress, String description, boolean force);

    int createRequestSyncSlots(int[] slots);

    String getCachedSlot(int slot);

    String getCloudIdentity();
}
