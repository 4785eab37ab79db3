/*
 * Briefly shrinks a view to 80% on both axes and back again, both axes running together over 200
 * ms.
 */
package app.anim

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

object ScaleAnimator {

    fun pulse(v: View) {
        val sx = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.8f, 1f)
        val sy = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.8f, 1f)
        val animator = AnimatorSet()
        animator.playTogether(sx, sy)
        animator.duration = 200
        animator.start()
    }

}
