/*
 * Holds the camera, gallery and cropped picture URIs, each null until set.
 */
package com.elrelor.android.view.profile

import android.net.Uri

class UpdateProfilePictureModel {

    var cameraPictureUri: Uri? = null
    var galleryPictureUri: Uri? = null
    var croppedPictureUri: Uri? = null
}
