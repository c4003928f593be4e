// The view properties the Kotlin Android Extensions would generate for layout fragment_camera.
package kotlinx.android.synthetic.main.fragment_camera

import android.app.Activity
import android.view.TextureView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.calvivel.bistrozaim.R
import com.calvivel.bistrozaim.camera.StepView

val Activity.viewFinder: TextureView get() = findViewById<TextureView>(R.id.viewFinder)!!
val Activity.ivCameraResult: ImageView get() = findViewById<ImageView>(R.id.ivCameraResult)!!
val Activity.camera_switch_button: ImageButton get() = findViewById<ImageButton>(R.id.camera_switch_button)!!
val Activity.btMakePhoto: Button get() = findViewById<Button>(R.id.btMakePhoto)!!
val Activity.btnSend: Button get() = findViewById<Button>(R.id.btnSend)!!
val Activity.btnDiscardPhoto: Button get() = findViewById<Button>(R.id.btnDiscardPhoto)!!
val Activity.progressBar: ProgressBar get() = findViewById<ProgressBar>(R.id.progressBar)!!
val Activity.camera_container: FrameLayout get() = findViewById<FrameLayout>(R.id.camera_container)!!
val Activity.stepView: StepView get() = findViewById<StepView>(R.id.stepView)!!
val Activity.textView42: TextView get() = findViewById<TextView>(R.id.textView42)!!
