/*
 * Main activity: keeps the display awake, draws edge to edge under transparent bars, then shows
 * the navigation graph inside the app theme.
 */
package com.renrevik.headshot

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renrevik.headshot.theme.RenrevikTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The dark style gives light bar icons over fully transparent bars, so content is drawn
        // beneath the system bars.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )
        setContent {
            RenrevikTheme {
                NavGraph()
            }
        }
    }
}
