// The view properties the Kotlin Android Extensions would generate for layout activity_login_info.
package kotlinx.android.synthetic.main.activity_login_info

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.calvivel.bistrozaim.R

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
