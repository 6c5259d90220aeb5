package com.obrinix

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app as a person would here: MainActivity under Robolectric against the Supabase stand-in, and writes
 * what the screen shows to target/screen.png. Run with: mvn -B test -Dtest=StartApp -Dstart.seconds=10
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val end = System.currentTimeMillis() + System.getProperty("start.seconds", "10").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100)
            compose.waitForIdle()
        }
        val window = compose.activity.window
        val view = window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        ShadowLooper.idleMainLooper()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }
}
