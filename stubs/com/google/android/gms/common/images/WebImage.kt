// Plain stand-in for Play services' web image (Play services are not here): the address of an image.
package com.google.android.gms.common.images

import android.net.Uri

class WebImage(val url: Uri)
