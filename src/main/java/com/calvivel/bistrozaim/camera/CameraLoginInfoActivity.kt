/*
 * Shows the face-login info screen by inflating its layout and setting the toolbar title to the
 * face-login string through the inherited helper.
 */
package com.calvivel.bistrozaim.camera

import android.os.Bundle

import com.calvivel.bistrozaim.R
import com.calvivel.bistrozaim.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_login_info.*

class CameraLoginInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_info)
        setupToolbar(toolbar, getString(R.string.face_login))
    }

}
