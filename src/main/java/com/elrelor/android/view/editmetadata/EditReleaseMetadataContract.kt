/*
 * Callbacks the presenter uses to close the sheet or report failures.
 */
package com.elrelor.android.view.editmetadata

interface EditReleaseMetadataContract {

    fun dismissBottomSheet()

    fun showCoverUpdateError()

    fun showMetadataUpdateError()

}
