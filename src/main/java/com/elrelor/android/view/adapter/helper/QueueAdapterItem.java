/*
 * Reports an integer type code for an item through one method.
 */
package com.elrelor.android.view.adapter.helper;

public interface QueueAdapterItem {

    int getQueueUIType();
}
