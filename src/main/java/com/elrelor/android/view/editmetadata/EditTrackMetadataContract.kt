/*
 * Callbacks the edit sheet implements to close or report failure.
 */
package com.elrelor.android.view.editmetadata

interface EditTrackMetadataContract {
    fun dismissBottomSheet()
    fun showMetadataUpdateError()
}
